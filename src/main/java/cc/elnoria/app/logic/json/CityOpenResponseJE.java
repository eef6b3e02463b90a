/*
 * Maps one city where the service is open, as returned by both city endpoints: its id, name and
 * picture, all as text.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * A city where the service is open (GET area/shop/city, area/geo_city).
 */
public class CityOpenResponseJE extends BaseHelper {

    /**
     * Kept as text rather than a number, so an id stays exactly as the server wrote it.
     */
    private String city_id;
    private String city_name;
    private String city_pic;

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCity_pic() {
        return city_pic;
    }

    public void setCity_pic(String city_pic) {
        this.city_pic = city_pic;
    }
}
