package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * A top-up package of the wallet. sort, id, price, badge_url and comment come from the server;
 * giveVip, cashReturn and strategieResponse are worked out by WalletPresenter from the matching
 * strategy.
 */
public class ProductResponse extends BaseHelper {

    private String id;
    // decimal text; strategies match it by exact string
    private String price;
    // ascending display order
    private int sort;
    private String badge_url;
    private String comment;
    private boolean giveVip;
    private String cashReturn;
    private StrategieResponse strategieResponse;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getBadge_url() {
        return badge_url;
    }

    public void setBadge_url(String badge_url) {
        this.badge_url = badge_url;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isGiveVip() {
        return giveVip;
    }

    public void setGiveVip(boolean giveVip) {
        this.giveVip = giveVip;
    }

    public String getCashReturn() {
        return cashReturn;
    }

    public void setCashReturn(String cashReturn) {
        this.cashReturn = cashReturn;
    }

    public StrategieResponse getStrategieResponse() {
        return strategieResponse;
    }

    public void setStrategieResponse(StrategieResponse strategieResponse) {
        this.strategieResponse = strategieResponse;
    }
}
