/*
 * Holds one city as four strings and implements IPickerViewData, so a list of these objects can
 * feed a picker from the contrarywind library, which shows the text returned by getPickerViewText.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * 城市信息
 */
public class CityResponseJE extends BaseHelper implements IPickerViewData {
    private String city_id;
    private String city_province_id;
    private String city_name;
    private String city_status;

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_province_id() {
        return city_province_id;
    }

    public void setCity_province_id(String city_province_id) {
        this.city_province_id = city_province_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCity_status() {
        return city_status;
    }

    public void setCity_status(String city_status) {
        this.city_status = city_status;
    }

    /**
     * Returns city_name as is, so the picker row shows whatever name was set, and this returns
     * null when no name was set.
     */
    @Override
    public String getPickerViewText() {
        return city_name;
    }
}
