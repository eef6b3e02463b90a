/*
 * Holds the partner, sign and timestamp returned by GET auth/redpack for the red-packet SDK's
 * token, all kept as text so they can be passed on unchanged.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * Sign for the red-packet SDK's token (GET auth/redpack).
 */
public class RedPackSignResponseJE extends BaseHelper {

    private String partner;
    private String sign;
    /**
     * Kept as text, so no number conversion changes it.
     */
    private String timestamp;

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
