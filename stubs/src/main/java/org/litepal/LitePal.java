// Stand-in for LitePal (org.litepal.guolindev:core): the entry points the app calls, over Android's SQLite.
package org.litepal;

import android.content.Context;

import org.litepal.crud.DataHandler;
import org.litepal.crud.LitePalSupport;

import java.util.Collection;

public class LitePal {

    /** Opens (or reopens, for a new application context) the app's database. */
    public static void initialize(Context context) {
        DataHandler.open(context.getApplicationContext());
    }

    /** Starts a query; conditions[0] is the where clause with ? placeholders, the rest its values. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    /** The last row saved of this model (the highest id), with its associations when isEager. */
    public static <T> T findLast(Class<T> modelClass, boolean isEager) {
        return DataHandler.findLast(modelClass, null, isEager);
    }

    /** Saves every model of the collection in one transaction. */
    public static <T extends LitePalSupport> void saveAll(Collection<T> collection) {
        DataHandler.saveAll(collection);
    }
}
