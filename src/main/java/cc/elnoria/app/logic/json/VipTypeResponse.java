/*
 * Holds one membership plan with plain getters and setters and no logic of its own. Each getter
 * returns exactly what was last set or filled in, null included, since no setter checks or changes
 * its value.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * A membership plan (GET membership). check marks the plan selected on the open-VIP screen.
 */
public class VipTypeResponse extends BaseHelper {

    private String id;
    private String name;
    private String brief;
    // decimal text, like original_price
    private String price;
    /**
     * Both prices are kept as text and never parsed here, so an empty or malformed value passes
     * through unchanged.
     */
    private String original_price;
    // length of the plan, with expired_label its unit
    private String expired_value;
    private String expired_label;
    private String corner_icon;
    /**
     * False until setCheck is called. Nothing in this class keeps only one plan checked at a time,
     * so that is up to the caller.
     */
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public String getExpired_value() {
        return expired_value;
    }

    public void setExpired_value(String expired_value) {
        this.expired_value = expired_value;
    }

    public String getExpired_label() {
        return expired_label;
    }

    public void setExpired_label(String expired_label) {
        this.expired_label = expired_label;
    }

    public String getCorner_icon() {
        return corner_icon;
    }

    public void setCorner_icon(String corner_icon) {
        this.corner_icon = corner_icon;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
