/*
 * Gathers account-page figures (a balance, a daily consume amount, coupon and coin counts), an
 * allow-consume flag, an unpaid reddot counter, an icon and a nested ad record, each set and read
 * back unchanged.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

public class MimeResponse extends BaseHelper
{
    /**
     * Values such as balance, daily_consume, coupon_count and u_coin are kept as strings, so any
     * arithmetic needs parsing by the caller, and no number format is checked here.
     */
    private String balance;
    private boolean allow_consume;
    private String daily_consume;
    /**
     * Unlike the string counts, unpaid_reddot is an int and defaults to 0 when never set.
     */
    private int unpaid_reddot;
    private ADResponse mine_ad;
    private String membership_icon;
    private String coupon_count;
    private String u_coin;

    public String getBalance()
    {
        return balance;
    }

    public void setBalance(String balance)
    {
        this.balance = balance;
    }

    public boolean isAllow_consume()
    {
        return allow_consume;
    }

    public void setAllow_consume(boolean allow_consume)
    {
        this.allow_consume = allow_consume;
    }

    public String getDaily_consume()
    {
        return daily_consume;
    }

    public void setDaily_consume(String daily_consume)
    {
        this.daily_consume = daily_consume;
    }

    public int getUnpaid_reddot()
    {
        return unpaid_reddot;
    }

    public void setUnpaid_reddot(int unpaid_reddot)
    {
        this.unpaid_reddot = unpaid_reddot;
    }

    public String getMembership_icon()
    {
        return membership_icon;
    }

    public void setMembership_icon(String membership_icon)
    {
        this.membership_icon = membership_icon;
    }

    public String getCoupon_count()
    {
        return coupon_count;
    }

    public void setCoupon_count(String coupon_count)
    {
        this.coupon_count = coupon_count;
    }

    public String getU_coin()
    {
        return u_coin;
    }

    public void setU_coin(String u_coin)
    {
        this.u_coin = u_coin;
    }

    /**
     * Returns the nested ad object by reference, or null if it was never set.
     */
    public ADResponse getMine_ad()
    {
        return mine_ad;
    }

    public void setMine_ad(ADResponse mine_ad)
    {
        this.mine_ad = mine_ad;
    }
}
