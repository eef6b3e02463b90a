/*
 * Holds one bill as seven strings, covering id, title, status, an amount, expiry time, payment URL
 * and overdue days, each with a plain getter and setter that do no parsing.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * 订单
 */
public class BillResponse extends BaseHelper {

    private String bill_id;
    /**
     * Kept as text, so any sum or comparison must parse it and handle null.
     */
    private String bill_after_preferential_payment;
    private String bill_title;
    /**
     * Status is free text, with no fixed set of values checked here.
     */
    private String bill_status;
    /**
     * Expiry time and overdue days are independent strings; the class does not compute one from
     * the other.
     */
    private String bill_expirated_at;
    private String bill_payment_url;
    /**
     * A day count held as text, so a caller wanting a number must parse it and decide how to treat
     * null or non-numeric values.
     */
    private String bill_overdue_days;

    public String getBill_id() {
        return bill_id;
    }

    public void setBill_id(String bill_id) {
        this.bill_id = bill_id;
    }

    public String getBill_after_preferential_payment() {
        return bill_after_preferential_payment;
    }

    public void setBill_after_preferential_payment(String bill_after_preferential_payment) {
        this.bill_after_preferential_payment = bill_after_preferential_payment;
    }

    public String getBill_title() {
        return bill_title;
    }

    public void setBill_title(String bill_title) {
        this.bill_title = bill_title;
    }

    public String getBill_status() {
        return bill_status;
    }

    public void setBill_status(String bill_status) {
        this.bill_status = bill_status;
    }

    public String getBill_expirated_at() {
        return bill_expirated_at;
    }

    public void setBill_expirated_at(String bill_expirated_at) {
        this.bill_expirated_at = bill_expirated_at;
    }

    public String getBill_payment_url() {
        return bill_payment_url;
    }

    public void setBill_payment_url(String bill_payment_url) {
        this.bill_payment_url = bill_payment_url;
    }

    public String getBill_overdue_days() {
        return bill_overdue_days;
    }

    public void setBill_overdue_days(String bill_overdue_days) {
        this.bill_overdue_days = bill_overdue_days;
    }
}
