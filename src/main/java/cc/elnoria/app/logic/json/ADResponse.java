/*
 * Holds two strings for an advert, its image and background image, with a plain getter and setter
 * for each, no checks, and null until set.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * Advert on the "me" page (MimeResponse.mine_ad).
 */
public class ADResponse extends BaseHelper {

    private String image;
    private String background_image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBackground_image() {
        return background_image;
    }

    public void setBackground_image(String background_image) {
        this.background_image = background_image;
    }
}
