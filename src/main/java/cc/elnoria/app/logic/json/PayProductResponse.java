/*
 * Maps one product line of an order to pay: image, title, price, quantity and description, all
 * kept as text. Nothing is parsed here, so a screen that sums or formats amounts must parse price
 * and quantity itself.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * One product line of an order to pay.
 */
public class PayProductResponse extends BaseHelper {

    private String image;
    private String title;
    // decimal text
    private String price;
    /**
     * Text, not a number; null when the key is absent.
     */
    private String quantity;
    private String desc;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
