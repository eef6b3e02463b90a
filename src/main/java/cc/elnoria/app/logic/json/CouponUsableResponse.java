/*
 * Holds a coupon-list reply: four text values plus a list of CouponResponse entries, each reached
 * through a getter and setter pair whose names keep the snake_case field names, so each bean
 * property name equals its field name. Nothing is computed or checked, and every field is null
 * until its setter runs.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

import java.util.List;

public class CouponUsableResponse extends BaseHelper {

    private String selected_desc_label;
    /**
     * Kept as text, so callers must parse it themselves before doing any arithmetic.
     */
    private String discount_amount;
    private String coupon_instruction_title;
    private String coupon_instructions;
    private List<CouponResponse> coupons;

    public String getSelected_desc_label() {
        return selected_desc_label;
    }

    public void setSelected_desc_label(String selected_desc_label) {
        this.selected_desc_label = selected_desc_label;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    public String getCoupon_instruction_title() {
        return coupon_instruction_title;
    }

    public void setCoupon_instruction_title(String coupon_instruction_title) {
        this.coupon_instruction_title = coupon_instruction_title;
    }

    public String getCoupon_instructions() {
        return coupon_instructions;
    }

    public void setCoupon_instructions(String coupon_instructions) {
        this.coupon_instructions = coupon_instructions;
    }

    public List<CouponResponse> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<CouponResponse> coupons) {
        this.coupons = coupons;
    }
}
