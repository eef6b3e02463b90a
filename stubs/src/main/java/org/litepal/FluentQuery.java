// Stand-in for LitePal (org.litepal.guolindev:core): the query built by LitePal.where(...).
package org.litepal;

import org.litepal.crud.DataHandler;

import java.util.List;

public class FluentQuery {

    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** Every row matching the conditions, in saving order. */
    public <T> List<T> find(Class<T> modelClass) {
        return DataHandler.find(modelClass, conditions, false, false);
    }

    /** The last saved row matching the conditions, or null. */
    public <T> T findLast(Class<T> modelClass) {
        return DataHandler.findLast(modelClass, conditions, false);
    }
}
