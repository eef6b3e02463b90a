/*
 * Holds one contract record as plain values, with a getter and a setter for each field. Each
 * accessor touches just its own field, and nothing validates, parses or derives values. Amounts
 * and times stay as the text they were set with, and the int fields start at Java's default of 0.
 * No state is shared with other objects and no call order is needed, so setters may run in any
 * order and as often as wanted.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * Extends BaseHelper, and the members below add stored fields and their accessors on top of
 * whatever that parent supplies.
 */
public class Relate_contractResponse extends BaseHelper {

    /**
     * Money values here, like the price, deposit and fee fields below, are kept as String. A
     * caller must parse them before any arithmetic, and no number format is enforced.
     */
    private String monthly_contract_original_price;//         租金原价
    private String monthly_contract_goods_deposit;//         物品押金
    private String monthly_contract_bank_name;//         开户行
    /**
     * Times here and in the other *_at fields are plain strings with no date parsing or ordering
     * check. A checkout time earlier than the creation time, for example, is kept exactly as
     * given.
     */
    private String monthly_contract_appointment_at;//         预约时间
    private String monthly_contract_checkout_at;//         退租生效时间
    private String monthly_contract_apply_checkout_at;//         退租申请时间
    private String monthly_contract_account_name;//         银行户主姓名
    private String monthly_contract_created_at;//         创建时间
    private String monthly_contract_comment;//         备注
    /**
     * Int fields like this one read 0 when never set, so a 0 read back cannot be told apart from a
     * value that was never supplied.
     */
    private int monthly_contract_discount_id;//         租金打折ID
    private String monthly_contract_checkout_reason;//         退租原因
    private String monthly_contract_plan_checkout_at;//         预计退租时间
    private String monthly_contract_price;//         租金
    private String monthly_contract_property_fee;//         物业费
    /**
     * The contract ID is an int, while the appointment and template IDs below are String, so
     * comparing IDs across these fields needs a conversion.
     */
    private int monthly_contract_id;//         租约ID
    private int monthly_contract_rent_free_days;//         免费租房天数
    /**
     * No range check applies here; any int the setter receives, negative values included, is
     * stored and returned unchanged.
     */
    private int monthly_contract_pay_value;
    private int monthly_contract_complex_id;//         社区ID
    /**
     * As a String the card number keeps leading zeros and lengths that an int or long could not
     * hold.
     */
    private String monthly_contract_card_no;//         银行卡号
    /**
     * Kept apart from monthly_contract_discount_id, and nothing here links or checks the two
     * against each other.
     */
    private String monthly_contract_discount_comment;
    /**
     * Lease and period take any int passed in, and no unit or range is applied in this class.
     */
    private int monthly_contract_lease;
    private int monthly_contract_period;
    private String monthly_contract_updated_at;//         更新时间
    /**
     * Stored as an int rather than a boolean, so any number can be set, and no method here
     * interprets it.
     */
    private int monthly_contract_is_renew;//         是否续租
    /**
     * Status codes are not defined in this class; the int is returned exactly as it was set.
     */
    private int monthly_contract_status;//         租约状态
    private int monthly_contract_rent_price_policy_id;//         使用的租金政策id
    /**
     * Pay type and pay value are separate fields with no consistency check between them.
     */
    private int monthly_contract_pay_type;
    /**
     * Held as String, unlike the int IDs above, so an empty or non-numeric value is accepted.
     */
    private String monthly_contract_appointment_id;//         预约ID
    private String monthly_contract_template_id;//         合同模板ID
    private String monthly_contract_deposit;//         押金

    public int getMonthly_contract_id() {
        return monthly_contract_id;
    }

    /**
     * Overwrites the ID with no check, so 0 or a negative value is accepted as is.
     */
    public void setMonthly_contract_id(int monthly_contract_id) {
        this.monthly_contract_id = monthly_contract_id;
    }

    public int getMonthly_contract_complex_id() {
        return monthly_contract_complex_id;
    }

    public void setMonthly_contract_complex_id(int monthly_contract_complex_id) {
        this.monthly_contract_complex_id = monthly_contract_complex_id;
    }

    public String getMonthly_contract_price() {
        return monthly_contract_price;
    }

    /**
     * Stores the text as given; null or an empty string is accepted and later returned unchanged
     * by the getter.
     */
    public void setMonthly_contract_price(String monthly_contract_price) {
        this.monthly_contract_price = monthly_contract_price;
    }

    public String getMonthly_contract_property_fee() {
        return monthly_contract_property_fee;
    }

    public void setMonthly_contract_property_fee(String monthly_contract_property_fee) {
        this.monthly_contract_property_fee = monthly_contract_property_fee;
    }

    public String getMonthly_contract_checkout_at() {
        return monthly_contract_checkout_at;
    }

    public void setMonthly_contract_checkout_at(String monthly_contract_checkout_at) {
        this.monthly_contract_checkout_at = monthly_contract_checkout_at;
    }

    public int getMonthly_contract_status() {
        return monthly_contract_status;
    }

    public void setMonthly_contract_status(int monthly_contract_status) {
        this.monthly_contract_status = monthly_contract_status;
    }

    public String getMonthly_contract_comment() {
        return monthly_contract_comment;
    }

    public void setMonthly_contract_comment(String monthly_contract_comment) {
        this.monthly_contract_comment = monthly_contract_comment;
    }

    public String getMonthly_contract_apply_checkout_at() {
        return monthly_contract_apply_checkout_at;
    }

    public void setMonthly_contract_apply_checkout_at(String monthly_contract_apply_checkout_at) {
        this.monthly_contract_apply_checkout_at = monthly_contract_apply_checkout_at;
    }

    public String getMonthly_contract_plan_checkout_at() {
        return monthly_contract_plan_checkout_at;
    }

    public void setMonthly_contract_plan_checkout_at(String monthly_contract_plan_checkout_at) {
        this.monthly_contract_plan_checkout_at = monthly_contract_plan_checkout_at;
    }

    public String getMonthly_contract_template_id() {
        return monthly_contract_template_id;
    }

    public void setMonthly_contract_template_id(String monthly_contract_template_id) {
        this.monthly_contract_template_id = monthly_contract_template_id;
    }

    public String getMonthly_contract_deposit() {
        return monthly_contract_deposit;
    }

    public void setMonthly_contract_deposit(String monthly_contract_deposit) {
        this.monthly_contract_deposit = monthly_contract_deposit;
    }

    public String getMonthly_contract_goods_deposit() {
        return monthly_contract_goods_deposit;
    }

    public void setMonthly_contract_goods_deposit(String monthly_contract_goods_deposit) {
        this.monthly_contract_goods_deposit = monthly_contract_goods_deposit;
    }

    public String getMonthly_contract_checkout_reason() {
        return monthly_contract_checkout_reason;
    }

    public void setMonthly_contract_checkout_reason(String monthly_contract_checkout_reason) {
        this.monthly_contract_checkout_reason = monthly_contract_checkout_reason;
    }

    public String getMonthly_contract_bank_name() {
        return monthly_contract_bank_name;
    }

    public void setMonthly_contract_bank_name(String monthly_contract_bank_name) {
        this.monthly_contract_bank_name = monthly_contract_bank_name;
    }

    public String getMonthly_contract_account_name() {
        return monthly_contract_account_name;
    }

    public void setMonthly_contract_account_name(String monthly_contract_account_name) {
        this.monthly_contract_account_name = monthly_contract_account_name;
    }

    public String getMonthly_contract_card_no() {
        return monthly_contract_card_no;
    }

    /**
     * No masking or format check happens; the getter returns the full string that was set.
     */
    public void setMonthly_contract_card_no(String monthly_contract_card_no) {
        this.monthly_contract_card_no = monthly_contract_card_no;
    }

    public String getMonthly_contract_appointment_at() {
        return monthly_contract_appointment_at;
    }

    public void setMonthly_contract_appointment_at(String monthly_contract_appointment_at) {
        this.monthly_contract_appointment_at = monthly_contract_appointment_at;
    }

    /**
     * Returns the raw int; callers decide what its values mean.
     */
    public int getMonthly_contract_is_renew() {
        return monthly_contract_is_renew;
    }

    public void setMonthly_contract_is_renew(int monthly_contract_is_renew) {
        this.monthly_contract_is_renew = monthly_contract_is_renew;
    }

    public String getMonthly_contract_appointment_id() {
        return monthly_contract_appointment_id;
    }

    public void setMonthly_contract_appointment_id(String monthly_contract_appointment_id) {
        this.monthly_contract_appointment_id = monthly_contract_appointment_id;
    }

    public String getMonthly_contract_created_at() {
        return monthly_contract_created_at;
    }

    public void setMonthly_contract_created_at(String monthly_contract_created_at) {
        this.monthly_contract_created_at = monthly_contract_created_at;
    }

    public String getMonthly_contract_updated_at() {
        return monthly_contract_updated_at;
    }

    public void setMonthly_contract_updated_at(String monthly_contract_updated_at) {
        this.monthly_contract_updated_at = monthly_contract_updated_at;
    }

    public int getMonthly_contract_lease() {
        return monthly_contract_lease;
    }

    public void setMonthly_contract_lease(int monthly_contract_lease) {
        this.monthly_contract_lease = monthly_contract_lease;
    }

    public int getMonthly_contract_rent_free_days() {
        return monthly_contract_rent_free_days;
    }

    public void setMonthly_contract_rent_free_days(int monthly_contract_rent_free_days) {
        this.monthly_contract_rent_free_days = monthly_contract_rent_free_days;
    }

    public int getMonthly_contract_rent_price_policy_id() {
        return monthly_contract_rent_price_policy_id;
    }

    public void setMonthly_contract_rent_price_policy_id(int monthly_contract_rent_price_policy_id) {
        this.monthly_contract_rent_price_policy_id = monthly_contract_rent_price_policy_id;
    }

    public String getMonthly_contract_original_price() {
        return monthly_contract_original_price;
    }

    public void setMonthly_contract_original_price(String monthly_contract_original_price) {
        this.monthly_contract_original_price = monthly_contract_original_price;
    }

    public int getMonthly_contract_period() {
        return monthly_contract_period;
    }

    public void setMonthly_contract_period(int monthly_contract_period) {
        this.monthly_contract_period = monthly_contract_period;
    }

    public int getMonthly_contract_pay_type() {
        return monthly_contract_pay_type;
    }

    public void setMonthly_contract_pay_type(int monthly_contract_pay_type) {
        this.monthly_contract_pay_type = monthly_contract_pay_type;
    }

    public int getMonthly_contract_pay_value() {
        return monthly_contract_pay_value;
    }

    public void setMonthly_contract_pay_value(int monthly_contract_pay_value) {
        this.monthly_contract_pay_value = monthly_contract_pay_value;
    }

    public int getMonthly_contract_discount_id() {
        return monthly_contract_discount_id;
    }

    public void setMonthly_contract_discount_id(int monthly_contract_discount_id) {
        this.monthly_contract_discount_id = monthly_contract_discount_id;
    }

    public String getMonthly_contract_discount_comment() {
        return monthly_contract_discount_comment;
    }

    public void setMonthly_contract_discount_comment(String monthly_contract_discount_comment) {
        this.monthly_contract_discount_comment = monthly_contract_discount_comment;
    }
}
