// Stand-in for LitePal (org.litepal.guolindev:core): the model base class; each subclass is a table of its fields.
package org.litepal.crud;

public class LitePalSupport {

    /** The row id; 0 until the model is saved. */
    long baseObjId;

    /** True once this model has a row (after save, saveOrUpdate, or when it came from a query). */
    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts the model, or updates its row when it is already saved. */
    public boolean save() {
        return DataHandler.save(this);
    }

    /**
     * Updates every row matching the conditions (conditions[0] the where clause, the rest its
     * values) with this model's values, or inserts it when none matches.
     */
    public boolean saveOrUpdate(String... conditions) {
        return DataHandler.saveOrUpdate(this, conditions);
    }

    /** Deletes this model's row; returns the number of rows deleted (0 when it was never saved). */
    public int delete() {
        return DataHandler.delete(this);
    }
}
