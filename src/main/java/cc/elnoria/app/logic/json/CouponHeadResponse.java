/*
 * Holds coupon totals for three states as ints, plus an optional banner held in the nested
 * CouponAdResponse. The counts default to 0 and the banner to null until set, and the accessors do
 * nothing beyond storing and returning values.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

public class CouponHeadResponse extends BaseHelper {
    /**
     * Counts are ints, so a missing value reads 0 rather than null; there is no check that the
     * counts are non-negative.
     */
    private int unused_count;
    private int used_count;
    private int invalid_count;
    /**
     * coupon_ad is null until set, so callers should check it before reading the icon, title or
     * link.
     */
    private CouponAdResponse coupon_ad;

    public int getUnused_count() {
        return unused_count;
    }

    public void setUnused_count(int unused_count) {
        this.unused_count = unused_count;
    }

    public int getUsed_count() {
        return used_count;
    }

    public void setUsed_count(int used_count) {
        this.used_count = used_count;
    }

    public int getInvalid_count() {
        return invalid_count;
    }

    public void setInvalid_count(int invalid_count) {
        this.invalid_count = invalid_count;
    }

    public CouponAdResponse getCoupon_ad() {
        return coupon_ad;
    }

    public void setCoupon_ad(CouponAdResponse coupon_ad) {
        this.coupon_ad = coupon_ad;
    }

    /**
     * Being a static nested class, CouponAdResponse can be created without a CouponHeadResponse,
     * and it holds only the three text fields behind its accessors.
     */
    public static class CouponAdResponse extends BaseHelper {
        private String icon;
        private String title;
        private String link;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }

}
