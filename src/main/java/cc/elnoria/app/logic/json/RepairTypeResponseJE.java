/*
 * Holds one repair category as six string fields, each with a plain getter and setter that store
 * and return the value unchanged, with no checks and no links between fields.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

public class RepairTypeResponseJE extends BaseHelper {

    private String repair_category_id;
    private String repair_category_name;
    /**
     * The payment subject id is kept as a raw string; nothing in this class resolves it to any
     * other record.
     */
    private String repair_category_payment_subject_id;
    private String repair_category_created_at;
    private String repair_category_updated_at;
    /**
     * Null until set. The class never reads this value itself, so a record with a deletion time is
     * stored and returned exactly like any other.
     */
    private String repair_category_deleted_at;

    public String getRepair_category_id() {
        return repair_category_id;
    }

    public void setRepair_category_id(String repair_category_id) {
        this.repair_category_id = repair_category_id;
    }

    public String getRepair_category_name() {
        return repair_category_name;
    }

    public void setRepair_category_name(String repair_category_name) {
        this.repair_category_name = repair_category_name;
    }

    public String getRepair_category_payment_subject_id() {
        return repair_category_payment_subject_id;
    }

    public void setRepair_category_payment_subject_id(String repair_category_payment_subject_id) {
        this.repair_category_payment_subject_id = repair_category_payment_subject_id;
    }

    public String getRepair_category_created_at() {
        return repair_category_created_at;
    }

    public void setRepair_category_created_at(String repair_category_created_at) {
        this.repair_category_created_at = repair_category_created_at;
    }

    public String getRepair_category_updated_at() {
        return repair_category_updated_at;
    }

    public void setRepair_category_updated_at(String repair_category_updated_at) {
        this.repair_category_updated_at = repair_category_updated_at;
    }

    public String getRepair_category_deleted_at() {
        return repair_category_deleted_at;
    }

    public void setRepair_category_deleted_at(String repair_category_deleted_at) {
        this.repair_category_deleted_at = repair_category_deleted_at;
    }
}
