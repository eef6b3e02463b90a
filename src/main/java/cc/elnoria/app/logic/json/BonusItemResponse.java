package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * One bonus of a top-up strategy. name is GiveVIP, CashBackFixed (data is an amount) or
 * CashBackRatio (data is a percentage of the price).
 */
public class BonusItemResponse extends BaseHelper {

    private String name;
    private String data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
