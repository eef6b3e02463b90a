package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;
import com.contrarywind.interfaces.IPickerViewData;
import java.util.List;

/**
 * A province with its cities (GET area). The picker shows province_name.
 */
public class AreaResponseJE extends BaseHelper implements IPickerViewData {

    private String province_id;
    private String province_name;
    private List<CityResponseJE> cities;

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public List<CityResponseJE> getCities() {
        return cities;
    }

    public void setCities(List<CityResponseJE> cities) {
        this.cities = cities;
    }

    /**
     * The province wheel of the area picker shows the province name.
     */
    @Override
    public String getPickerViewText() {
        return province_name;
    }
}
