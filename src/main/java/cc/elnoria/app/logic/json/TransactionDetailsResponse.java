/*
 * Maps one wallet transaction: its name, type code, amount and payment time, all as text.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * One wallet transaction. type "3" is money going out.
 */
public class TransactionDetailsResponse extends BaseHelper {

    private String name;
    /**
     * A string code, so compare it with equals, not ==.
     */
    private String type;
    private String amount;
    /**
     * Kept as the server's text; it is not parsed to a date here, so sorting or formatting it is
     * left to the caller.
     */
    private String paid_at;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPaid_at() {
        return paid_at;
    }

    public void setPaid_at(String paid_at) {
        this.paid_at = paid_at;
    }
}
