/*
 * Holds one district of a city: a numeric id, the id of its city, and its name, level, zipcode and
 * status, each with a plain getter and setter.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * 城市区县
 */
public class CityDistrictResponseJE extends BaseHelper {
    private int district_id;
    /**
     * This is an int, while CityResponseJE keeps city_id as a String, so matching a district to
     * its city needs a conversion.
     */
    private int district_city_id;
    private String district_name;
    private String district_level;
    /**
     * The zipcode is a String, which keeps leading zeros that an int would lose.
     */
    private String district_zipcode;
    /**
     * Status is an int and reads 0 when never set.
     */
    private int district_status;

    public int getDistrict_id() {
        return district_id;
    }

    public void setDistrict_id(int district_id) {
        this.district_id = district_id;
    }

    public int getDistrict_city_id() {
        return district_city_id;
    }

    public void setDistrict_city_id(int district_city_id) {
        this.district_city_id = district_city_id;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }

    public String getDistrict_level() {
        return district_level;
    }

    public void setDistrict_level(String district_level) {
        this.district_level = district_level;
    }

    public String getDistrict_zipcode() {
        return district_zipcode;
    }

    public void setDistrict_zipcode(String district_zipcode) {
        this.district_zipcode = district_zipcode;
    }

    public int getDistrict_status() {
        return district_status;
    }

    public void setDistrict_status(int district_status) {
        this.district_status = district_status;
    }
}
