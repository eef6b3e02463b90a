/*
 * Holds one contract record: numeric ids, status and workflow codes as ints, dates and text values
 * as Strings, a reminder time, a detail link and a nested ContractComplexResponse. Accessors only
 * store and return values, with no parsing or validation. The int fields default to 0 and the
 * object fields to null until set.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

public class ContractResponse extends BaseHelper {
    /**
     * The int ids read 0 when the value was never set, so 0 cannot serve to mean "missing" without
     * extra care.
     */
    private int contract_id;
    private int contract_rentable_id;
    private String contract_number;
    /**
     * Signing, begin, end, creation and update times are kept as unparsed text, so ordering two
     * contracts by date needs parsing first, since plain string comparison only works if every
     * value shares one fixed-width format.
     */
    private String contract_signed_at;
    private String contract_begin_at;
    private String contract_end_at;
    /**
     * The status is an int code; this class attaches no meaning to its values and accepts any int.
     */
    private int contract_status;
    private String contract_created_at;
    private String contract_updated_at;
    private int contract_workflow;
    private String contract_workflowable_type;
    /**
     * contract_complex_id sits alongside the nested complex object, which carries its own
     * complex_id; the two are set independently and nothing keeps them equal.
     */
    private int contract_complex_id;
    private String contract_push_at;
    private String contract_summary_space_name;
    /**
     * The rent price stays as text, so no rounding happens here; "3500.00" comes back exactly as
     * stored and must be parsed before any arithmetic.
     */
    private String contract_summary_rent_price;
    /**
     * The summary process status is another int code with no checks, and it defaults to 0.
     */
    private int contract_summary_process_status;
    /**
     * remind_time is an int, so an unset value reads 0.
     */
    private int remind_time;// 提醒缴费时间
    private String contract_detail_url;// 详情地址
    /**
     * The nested complex object is null until setComplex is called, so guard before calling
     * getComplex().getLogo().
     */
    private ContractComplexResponse complex;

    public int getContract_id() {
        return contract_id;
    }

    public void setContract_id(int contract_id) {
        this.contract_id = contract_id;
    }

    public int getContract_rentable_id() {
        return contract_rentable_id;
    }

    public void setContract_rentable_id(int contract_rentable_id) {
        this.contract_rentable_id = contract_rentable_id;
    }

    public String getContract_number() {
        return contract_number;
    }

    public void setContract_number(String contract_number) {
        this.contract_number = contract_number;
    }

    public String getContract_signed_at() {
        return contract_signed_at;
    }

    public void setContract_signed_at(String contract_signed_at) {
        this.contract_signed_at = contract_signed_at;
    }

    public String getContract_begin_at() {
        return contract_begin_at;
    }

    public void setContract_begin_at(String contract_begin_at) {
        this.contract_begin_at = contract_begin_at;
    }

    public String getContract_end_at() {
        return contract_end_at;
    }

    public void setContract_end_at(String contract_end_at) {
        this.contract_end_at = contract_end_at;
    }

    public int getContract_status() {
        return contract_status;
    }

    public void setContract_status(int contract_status) {
        this.contract_status = contract_status;
    }

    public String getContract_created_at() {
        return contract_created_at;
    }

    public void setContract_created_at(String contract_created_at) {
        this.contract_created_at = contract_created_at;
    }

    public String getContract_updated_at() {
        return contract_updated_at;
    }

    public void setContract_updated_at(String contract_updated_at) {
        this.contract_updated_at = contract_updated_at;
    }

    public int getContract_workflow() {
        return contract_workflow;
    }

    public void setContract_workflow(int contract_workflow) {
        this.contract_workflow = contract_workflow;
    }

    public String getContract_workflowable_type() {
        return contract_workflowable_type;
    }

    public void setContract_workflowable_type(String contract_workflowable_type) {
        this.contract_workflowable_type = contract_workflowable_type;
    }

    public int getContract_complex_id() {
        return contract_complex_id;
    }

    public void setContract_complex_id(int contract_complex_id) {
        this.contract_complex_id = contract_complex_id;
    }

    public String getContract_push_at() {
        return contract_push_at;
    }

    public void setContract_push_at(String contract_push_at) {
        this.contract_push_at = contract_push_at;
    }

    public String getContract_summary_space_name() {
        return contract_summary_space_name;
    }

    public void setContract_summary_space_name(String contract_summary_space_name) {
        this.contract_summary_space_name = contract_summary_space_name;
    }

    public String getContract_summary_rent_price() {
        return contract_summary_rent_price;
    }

    public void setContract_summary_rent_price(String contract_summary_rent_price) {
        this.contract_summary_rent_price = contract_summary_rent_price;
    }

    public int getContract_summary_process_status() {
        return contract_summary_process_status;
    }

    public void setContract_summary_process_status(int contract_summary_process_status) {
        this.contract_summary_process_status = contract_summary_process_status;
    }

    public int getRemind_time() {
        return remind_time;
    }

    public void setRemind_time(int remind_time) {
        this.remind_time = remind_time;
    }

    public String getContract_detail_url() {
        return contract_detail_url;
    }

    public void setContract_detail_url(String contract_detail_url) {
        this.contract_detail_url = contract_detail_url;
    }

    /**
     * Returns the nested complex by reference, so changes made through it are shared.
     */
    public ContractComplexResponse getComplex() {
        return complex;
    }

    public void setComplex(ContractComplexResponse complex) {
        this.complex = complex;
    }
}
