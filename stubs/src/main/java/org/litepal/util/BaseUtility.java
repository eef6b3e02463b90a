// Stand-in for LitePal (org.litepal.guolindev:core): BaseUtility.changeCase with LitePal's default "lower" case setting.
package org.litepal.util;

import java.util.Locale;

public class BaseUtility {

    /** Lower-cases the text (table, column and where-clause names are case-insensitive in SQLite). */
    public static String changeCase(String string) {
        return string == null ? null : string.toLowerCase(Locale.US);
    }
}
