package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * One membership (VIP card) of a user, as listed in ContactResponseJE.memberships. User copies
 * the first one into the locally stored MemberShip.
 */
public class MemberShipResponse extends BaseHelper {

    private String type;
    private String name;
    private String logo_image;
    private String background_image;
    // kept as the text the server sends; shown as it is
    private String expired_at;
    private String vip_card_id;
    private String vip_template_id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo_image() {
        return logo_image;
    }

    public void setLogo_image(String logo_image) {
        this.logo_image = logo_image;
    }

    public String getBackground_image() {
        return background_image;
    }

    public void setBackground_image(String background_image) {
        this.background_image = background_image;
    }

    public String getExpired_at() {
        return expired_at;
    }

    public void setExpired_at(String expired_at) {
        this.expired_at = expired_at;
    }

    public String getVip_card_id() {
        return vip_card_id;
    }

    public void setVip_card_id(String vip_card_id) {
        this.vip_card_id = vip_card_id;
    }

    public String getVip_template_id() {
        return vip_template_id;
    }

    public void setVip_template_id(String vip_template_id) {
        this.vip_template_id = vip_template_id;
    }
}
