/*
 * Carries one advert entry as three strings, a picture, a link and a share flag, each with a plain
 * getter and setter.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * 引导页
 */
public class AdvertResponseJE extends BaseHelper {

    /**
     * 图片链接
     */
    private String advert_picture;
    /**
     * 跳转链接
     */
    private String advert_link;
    /**
     * The share flag is stored as text, not a boolean, so callers must compare its string value
     * themselves; it is null when never set.
     */
    private String advert_share_available;

    public String getAdvert_picture() {
        return advert_picture;
    }

    public void setAdvert_picture(String advert_picture) {
        this.advert_picture = advert_picture;
    }

    public String getAdvert_link() {
        return advert_link;
    }

    public void setAdvert_link(String advert_link) {
        this.advert_link = advert_link;
    }

    public String getAdvert_share_available() {
        return advert_share_available;
    }

    public void setAdvert_share_available(String advert_share_available) {
        this.advert_share_available = advert_share_available;
    }
}
