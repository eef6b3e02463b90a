package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * Province and city names of an area: a user's city and hometown (ContactResponseJE.area_name,
 * hometown_area_name) and a complex's city (ComplexesResponseJE.complex_city_info). The ids stay
 * on the owning object.
 */
public class AreaNameResponseJE extends BaseHelper {

    private String province_name;
    private String city_name;

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }
}
