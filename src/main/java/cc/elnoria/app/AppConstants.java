/*
 * Holds one permission name string, scoped under the application's package prefix.
 */
package cc.elnoria.app;

public final class AppConstants {
    public static final class Permissions {
        public static final String pushReceivePermission = "cc.elnoria.app.permission.MIPUSH_RECEIVE";
    }
}
