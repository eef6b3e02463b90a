/*
 * Plain holder for an order's payment details: amounts, payment methods and flags, the merchant,
 * products, a coupon count, ad entries and label-value breakdowns. Each field has a getter and a
 * setter with no logic between them. Unset object and list fields stay null, and unset booleans
 * and the int stay false and 0, so callers must check them before use.
 */
package cc.elnoria.app.logic.json;

import java.util.ArrayList;
import java.util.List;

import cc.elnoria.app.util.base.BaseHelper;

public class PayOrderDetailResponse extends BaseHelper {

    /**
     * Typed as List rather than ArrayList like the other collections, so any List implementation
     * can be stored here.
     */
    private List<PaySuccessAdResponse> ad;
    private String bill_id;
    private String title;
    /**
     * All money values are kept as String, so any sum or comparison needs parsing first, and each
     * text is returned exactly as it was set.
     */
    private String amount;
    private String total_amount;
    private String actual_pay_amount;
    private String refund_amount;
    /**
     * The getters for this and the other collections return the stored list itself, so changing a
     * list through a getter changes this object.
     */
    private ArrayList<String> pay_methods;
    private String pay_closed_at;
    private String type;
    /**
     * The three enable flags are independent booleans; nothing here checks them against
     * pay_methods or keeps them in step.
     */
    private boolean enable_wallet_pay;
    private boolean enable_alipay;
    private boolean enable_wechat_pay;
    private String status;
    private String balance;
    private boolean has_deal_password;
    private boolean has_vip_bonus;
    private MerchantResponse merchant;
    /**
     * This is a primitive int, so an absent value reads as 0 and cannot be told apart from a real
     * zero.
     */
    private int available_coupon_count;
    private String timestamp;
    /**
     * Kept apart from products and given its own element type; setting one list leaves the other
     * untouched.
     */
    private ArrayList<MerchantProductResponse> merchant_products;

    private ArrayList<PayProductResponse> products;

    /**
     * Both detail lists use LabelValueResponse as their element type, but they are separate fields
     * with separate getters and setters.
     */
    private ArrayList<LabelValueResponse> bill_detail;
    private ArrayList<LabelValueResponse> pay_detail;

    private BillDescResponse bill_desc;

    public List<PaySuccessAdResponse> getAd() {
        return ad;
    }

    public void setAd(List<PaySuccessAdResponse> ad) {
        this.ad = ad;
    }

    public String getBill_id() {
        return bill_id;
    }

    public void setBill_id(String bill_id) {
        this.bill_id = bill_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getActual_pay_amount() {
        return actual_pay_amount;
    }

    public void setActual_pay_amount(String actual_pay_amount) {
        this.actual_pay_amount = actual_pay_amount;
    }

    public String getRefund_amount() {
        return refund_amount;
    }

    public void setRefund_amount(String refund_amount) {
        this.refund_amount = refund_amount;
    }

    public ArrayList<String> getPay_methods() {
        return pay_methods;
    }

    public void setPay_methods(ArrayList<String> pay_methods) {
        this.pay_methods = pay_methods;
    }

    public String getPay_closed_at() {
        return pay_closed_at;
    }

    public void setPay_closed_at(String pay_closed_at) {
        this.pay_closed_at = pay_closed_at;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isEnable_wallet_pay() {
        return enable_wallet_pay;
    }

    public void setEnable_wallet_pay(boolean enable_wallet_pay) {
        this.enable_wallet_pay = enable_wallet_pay;
    }

    public boolean isEnable_alipay() {
        return enable_alipay;
    }

    public void setEnable_alipay(boolean enable_alipay) {
        this.enable_alipay = enable_alipay;
    }

    public boolean isEnable_wechat_pay() {
        return enable_wechat_pay;
    }

    public void setEnable_wechat_pay(boolean enable_wechat_pay) {
        this.enable_wechat_pay = enable_wechat_pay;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * Boolean getters use the is prefix, as in isHas_deal_password, rather than get.
     */
    public boolean isHas_deal_password() {
        return has_deal_password;
    }

    public void setHas_deal_password(boolean has_deal_password) {
        this.has_deal_password = has_deal_password;
    }

    public boolean isHas_vip_bonus() {
        return has_vip_bonus;
    }

    public void setHas_vip_bonus(boolean has_vip_bonus) {
        this.has_vip_bonus = has_vip_bonus;
    }

    public MerchantResponse getMerchant() {
        return merchant;
    }

    public void setMerchant(MerchantResponse merchant) {
        this.merchant = merchant;
    }

    public ArrayList<PayProductResponse> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<PayProductResponse> products) {
        this.products = products;
    }

    public int getAvailable_coupon_count() {
        return available_coupon_count;
    }

    public void setAvailable_coupon_count(int available_coupon_count) {
        this.available_coupon_count = available_coupon_count;
    }

    /**
     * The accessors from here on follow a different order from the field list; each still reads or
     * writes only its own field.
     */
    public ArrayList<LabelValueResponse> getPay_detail() {
        return pay_detail;
    }

    public void setPay_detail(ArrayList<LabelValueResponse> pay_detail) {
        this.pay_detail = pay_detail;
    }

    public ArrayList<LabelValueResponse> getBill_detail() {
        return bill_detail;
    }

    public void setBill_detail(ArrayList<LabelValueResponse> bill_detail) {
        this.bill_detail = bill_detail;
    }

    public BillDescResponse getBill_desc() {
        return bill_desc;
    }

    public void setBill_desc(BillDescResponse bill_desc) {
        this.bill_desc = bill_desc;
    }

    /**
     * The timestamp is a String and is never parsed or compared here.
     */
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public ArrayList<MerchantProductResponse> getMerchant_products() {
        return merchant_products;
    }

    public void setMerchant_products(ArrayList<MerchantProductResponse> merchant_products) {
        this.merchant_products = merchant_products;
    }
}
