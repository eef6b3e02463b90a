/*
 * Maps the icon and name of the merchant a bill is paid to; both are plain text and stay null when
 * the key is absent.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * Merchant a bill is paid to.
 */
public class MerchantResponse extends BaseHelper {

    private String icon;
    private String name;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
