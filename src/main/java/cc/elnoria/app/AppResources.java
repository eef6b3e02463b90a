package cc.elnoria.app;

/**
 * Resource tables of the app, grouped by kind.
 */
public class AppResources {

    /**
     * The styleable arrays; see cc.elnoria.app.res.AppStyleables.
     */
    public static class AppStyleables extends cc.elnoria.app.res.AppStyleables {
    }
}
