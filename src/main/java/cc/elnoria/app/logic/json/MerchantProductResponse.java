/*
 * Bundles a merchant, its product list, an available coupon count, a bill id, and lists of payment
 * and coupon ids, each behind a plain getter and setter.
 */
package cc.elnoria.app.logic.json;

import java.util.ArrayList;

import cc.elnoria.app.util.base.BaseHelper;

public class MerchantProductResponse extends BaseHelper
{

    private MerchantResponse merchant;
    /**
     * The list getters return the stored ArrayList itself, so a caller that adds or removes items
     * changes this object's contents.
     */
    private ArrayList<PayProductResponse> products;
    /**
     * Defaults to 0 when never set, and the class never compares it with the size of coupon_ids.
     */
    private int available_coupon_count;
    private String bill_id;
    private ArrayList<String> payment_ids;
    private ArrayList<String> coupon_ids;

    public MerchantResponse getMerchant()
    {
        return merchant;
    }

    public void setMerchant(MerchantResponse merchant)
    {
        this.merchant = merchant;
    }

    public ArrayList<PayProductResponse> getProducts()
    {
        return products;
    }

    public void setProducts(ArrayList<PayProductResponse> products)
    {
        this.products = products;
    }

    public int getAvailable_coupon_count()
    {
        return available_coupon_count;
    }

    public void setAvailable_coupon_count(int available_coupon_count)
    {
        this.available_coupon_count = available_coupon_count;
    }

    public String getBill_id()
    {
        return bill_id;
    }

    public void setBill_id(String bill_id)
    {
        this.bill_id = bill_id;
    }

    public ArrayList<String> getPayment_ids()
    {
        return payment_ids;
    }

    public void setPayment_ids(ArrayList<String> payment_ids)
    {
        this.payment_ids = payment_ids;
    }

    public ArrayList<String> getCoupon_ids()
    {
        return coupon_ids;
    }

    public void setCoupon_ids(ArrayList<String> coupon_ids)
    {
        this.coupon_ids = coupon_ids;
    }
}
