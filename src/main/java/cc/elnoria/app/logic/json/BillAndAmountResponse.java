package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * Bill created for a wallet top-up or a membership purchase; the pay page opens it by id.
 */
public class BillAndAmountResponse extends BaseHelper {

    private String bill_id;

    public String getBill_id() {
        return bill_id;
    }

    public void setBill_id(String bill_id) {
        this.bill_id = bill_id;
    }
}
