/*
 * Holds one activity record as plain text fields plus a nested ComplexesResponseJE, mixing event
 * details (name, banner, times, links, city) with order data for it (bill number, amount, ticket
 * count, apply status). Every member is a private field with a public getter and setter that only
 * stores or returns the value, with no parsing, defaults or validation, so any field that was
 * never set stays null. Field names are snake_case and each accessor repeats the name after get or
 * set, e.g. event_id pairs with getEvent_id and setEvent_id, so keep both in step when renaming.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * 活动信息
 */
public class ActivityResponseJE extends BaseHelper {
    /**
     * Kept as a String rather than a number, so any arithmetic or formatting has to parse it where
     * it is used and cope with null or non-numeric text.
     */
    private String event_amount;
    private String event_id;
    private String event_banner;
    private String event_name;
    /**
     * The complex id as text; the full complex object, when present, sits separately in the
     * complex field, and nothing here checks that the two agree.
     */
    private String event_complex_id;
    private String event_skip_link;
    private String event_city_id;
    private String event_fapply;
    /**
     * Start and end times are raw strings with no format enforced here, so ordering or comparing
     * them is left to the caller.
     */
    private String event_start_time;
    private String event_end_time;
    private String event_url;
    /**
     * 订单号
     */
    private String bill_number;
    /**
     * 金额
     */
    private String bill_amount;
    /**
     * 票数
     */
    private String ticket_count;
    /**
     * A second, separately set text next to apply_status; the class derives neither from the
     * other, so setting one leaves the other unchanged.
     */
    private String apply_status_chinese;
    /**
     * 活动地址
     */
    private String event_address;
    /**
     * 子单状态
     */
    private String apply_status;
    /**
     * event_link, event_url and event_skip_link are three independent strings; none is computed
     * from another here.
     */
    private String event_link;
    /**
     * Null unless set, so callers reading complex data through getComplex must check for null
     * first.
     */
    private ComplexesResponseJE complex;

    public String getEvent_amount() {
        return event_amount;
    }

    public void setEvent_amount(String event_amount) {
        this.event_amount = event_amount;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getEvent_banner() {
        return event_banner;
    }

    public void setEvent_banner(String event_banner) {
        this.event_banner = event_banner;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public String getEvent_complex_id() {
        return event_complex_id;
    }

    public void setEvent_complex_id(String event_complex_id) {
        this.event_complex_id = event_complex_id;
    }

    public String getEvent_skip_link() {
        return event_skip_link;
    }

    public void setEvent_skip_link(String event_skip_link) {
        this.event_skip_link = event_skip_link;
    }

    public String getEvent_city_id() {
        return event_city_id;
    }

    public void setEvent_city_id(String event_city_id) {
        this.event_city_id = event_city_id;
    }

    public String getEvent_fapply() {
        return event_fapply;
    }

    public void setEvent_fapply(String event_fapply) {
        this.event_fapply = event_fapply;
    }

    public String getEvent_start_time() {
        return event_start_time;
    }

    public void setEvent_start_time(String event_start_time) {
        this.event_start_time = event_start_time;
    }

    public String getEvent_end_time() {
        return event_end_time;
    }

    public void setEvent_end_time(String event_end_time) {
        this.event_end_time = event_end_time;
    }

    public String getEvent_url() {
        return event_url;
    }

    public void setEvent_url(String event_url) {
        this.event_url = event_url;
    }

    public String getBill_number() {
        return bill_number;
    }

    public void setBill_number(String bill_number) {
        this.bill_number = bill_number;
    }

    public String getBill_amount() {
        return bill_amount;
    }

    public void setBill_amount(String bill_amount) {
        this.bill_amount = bill_amount;
    }

    public String getTicket_count() {
        return ticket_count;
    }

    public void setTicket_count(String ticket_count) {
        this.ticket_count = ticket_count;
    }

    public String getApply_status_chinese() {
        return apply_status_chinese;
    }

    public void setApply_status_chinese(String apply_status_chinese) {
        this.apply_status_chinese = apply_status_chinese;
    }

    public String getEvent_address() {
        return event_address;
    }

    public void setEvent_address(String event_address) {
        this.event_address = event_address;
    }

    public String getApply_status() {
        return apply_status;
    }

    public void setApply_status(String apply_status) {
        this.apply_status = apply_status;
    }

    public ComplexesResponseJE getComplex() {
        return complex;
    }

    public void setComplex(ComplexesResponseJE complex) {
        this.complex = complex;
    }

    public String getEvent_link() {
        return event_link;
    }

    public void setEvent_link(String event_link) {
        this.event_link = event_link;
    }
}
