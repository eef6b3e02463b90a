/*
 * Locally cached membership card, stored through LitePal: as a LitePalSupport subclass, its
 * private fields map to table columns. It holds seven strings with plain getters and setters and
 * no logic.
 */
package cc.elnoria.app.common.entry;

import org.litepal.crud.LitePalSupport;

/**
 * 本地缓存的会员信息
 *
 * @see User#getUser(cc.elnoria.app.logic.json.ContactResponseJE)
 */
public class MemberShip extends LitePalSupport {
    /**
     * Membership kind as a raw string, not checked against a fixed set.
     */
    private String type;
    private String name;
    private String logoImage;
    private String backgroundImage;
    /**
     * Expiry kept as the server string; nothing here compares it with the current time.
     */
    private String expiredAt;
    private String vipCardId;
    private String vipTemplateId;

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

    public String getLogoImage() {
        return logoImage;
    }

    public void setLogoImage(String logoImage) {
        this.logoImage = logoImage;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getExpiredAt() {
        return expiredAt;
    }

    public void setExpiredAt(String expiredAt) {
        this.expiredAt = expiredAt;
    }

    public String getVipCardId() {
        return vipCardId;
    }

    public void setVipCardId(String vipCardId) {
        this.vipCardId = vipCardId;
    }

    public String getVipTemplateId() {
        return vipTemplateId;
    }

    public void setVipTemplateId(String vipTemplateId) {
        this.vipTemplateId = vipTemplateId;
    }
}
