/*
 * Holds one coupon's display data as fields: mostly Strings, an int category, a boolean expand
 * flag and a list of description lines. Accessors store and return values with no parsing or
 * checking, so unset String and list fields are null, the category is 0 and expand is false.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;
import java.util.List;

public class CouponResponse extends BaseHelper {
    // 优惠卷ID
    private String coupon_id;
    // 优惠券名称
    private String coupon_name;
    // 有效时间
    private String coupon_duration_label;
    // 优惠券类型(1、额度优惠券，2、折扣优惠券)
    private int coupon_category;
    // 优惠券状态(1、已领取，2、已使用，3、已过期)
    private String coupon_status;
    // 优惠券角标
    private String coupon_corner_icon;
    // 优惠券来源
    private String coupon_source_icon;
    // 优惠券减免内容
    private String coupon_benefit_label;
    // 使用条件
    private String coupon_condition_label;
    // 优惠券限制条件（仅用于我的优惠券页面）
    private String coupon_limitation;
    // 当前订单优惠券是否可用(true、可用，false、不可用)
    private String coupon_available;
    // 优惠券是否展开(true、展开，false、不展开)
    private boolean expand;
    // 优惠券是否被选中(true、被选中，false、未被选中)
    private String coupon_selected;

    // 说明
    private List<String> coupon_desc;

    // 领取时间，（创建时间）
    private String coupon_claim_at;


    /**
     * The claim time is returned as unparsed text.
     */
    public String getCoupon_claim_at() {
        return coupon_claim_at;
    }

    public void setCoupon_claim_at(String coupon_claim_at) {
        this.coupon_claim_at = coupon_claim_at;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getCoupon_duration_label() {
        return coupon_duration_label;
    }

    public void setCoupon_duration_label(String coupon_duration_label) {
        this.coupon_duration_label = coupon_duration_label;
    }

    /**
     * The category is an int, so an unset value reads 0, which matches neither of the two codes
     * listed on the field.
     */
    public int getCoupon_category() {
        return coupon_category;
    }

    public void setCoupon_category(int coupon_category) {
        this.coupon_category = coupon_category;
    }

    /**
     * The status codes are stored as text, so compare with "2".equals(status) rather than as a
     * number.
     */
    public String getCoupon_status() {
        return coupon_status;
    }

    public void setCoupon_status(String coupon_status) {
        this.coupon_status = coupon_status;
    }

    public String getCoupon_corner_icon() {
        return coupon_corner_icon;
    }

    public void setCoupon_corner_icon(String coupon_corner_icon) {
        this.coupon_corner_icon = coupon_corner_icon;
    }

    public String getCoupon_source_icon() {
        return coupon_source_icon;
    }

    public void setCoupon_source_icon(String coupon_source_icon) {
        this.coupon_source_icon = coupon_source_icon;
    }

    public String getCoupon_benefit_label() {
        return coupon_benefit_label;
    }

    public void setCoupon_benefit_label(String coupon_benefit_label) {
        this.coupon_benefit_label = coupon_benefit_label;
    }

    public String getCoupon_condition_label() {
        return coupon_condition_label;
    }

    public void setCoupon_condition_label(String coupon_condition_label) {
        this.coupon_condition_label = coupon_condition_label;
    }

    /**
     * Availability is text, not a boolean, so "true".equals(value) is the test; null or any other
     * text reads as not available under that test.
     */
    public String getCoupon_available() {
        return coupon_available;
    }

    public void setCoupon_available(String coupon_available) {
        this.coupon_available = coupon_available;
    }

    /**
     * Returns the description lines list itself, and it is null when nothing was set.
     */
    public List<String> getCoupon_desc() {
        return coupon_desc;
    }

    public void setCoupon_desc(List<String> coupon_desc) {
        this.coupon_desc = coupon_desc;
    }

    /**
     * expand is a real boolean that defaults to false, unlike the String flags for availability
     * and selection.
     */
    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    /**
     * Selection is text like availability, so test it with "true".equals(value).
     */
    public String getCoupon_selected() {
        return coupon_selected;
    }

    public void setCoupon_selected(String coupon_selected) {
        this.coupon_selected = coupon_selected;
    }

    /**
     * The limitation text is returned as stored, with no formatting applied here.
     */
    public String getCoupon_limitation() {
        return coupon_limitation;
    }

    public void setCoupon_limitation(String coupon_limitation) {
        this.coupon_limitation = coupon_limitation;
    }
}
