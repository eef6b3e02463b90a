/*
 * Holds one complex's details as plain fields: text values as Strings, plus a nested
 * CustomerServiceResponseJE and a nested AreaNameResponseJE. Each getter returns exactly the
 * stored reference and each setter stores the given one, with no checking, copying or conversion,
 * so a field that was never set stays null.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

public class ComplexesResponseJE extends BaseHelper {

    private String complex_id;
    private String complex_name;
    private String complex_full_name;
    /**
     * The nested object is kept by reference, so it is shared with whoever passed it in, and
     * changes made through getCustomer_service() are seen here too.
     */
    private CustomerServiceResponseJE customer_service;
    private String complex_description;
    /**
     * Coordinates are kept as text, so callers must parse them before any map or distance math,
     * e.g. Double.parseDouble("31.23") gives 31.23, and they must handle null or non-numeric text
     * themselves.
     */
    private String complex_latitude;
    private String complex_longtitude;
    private String complex_appointment_contact;
    /**
     * City details come as a whole AreaNameResponseJE object rather than an id, and
     * getComplex_city_info() returns null until it is set.
     */
    private AreaNameResponseJE complex_city_info;

    public String getComplex_id() {
        return complex_id;
    }

    public void setComplex_id(String complex_id) {
        this.complex_id = complex_id;
    }

    public String getComplex_name() {
        return complex_name;
    }

    public void setComplex_name(String complex_name) {
        this.complex_name = complex_name;
    }

    public String getComplex_full_name() {
        return complex_full_name;
    }

    public void setComplex_full_name(String complex_full_name) {
        this.complex_full_name = complex_full_name;
    }

    public CustomerServiceResponseJE getCustomer_service() {
        return customer_service;
    }

    public void setCustomer_service(CustomerServiceResponseJE customer_service) {
        this.customer_service = customer_service;
    }

    public String getComplex_description() {
        return complex_description;
    }

    public void setComplex_description(String complex_description) {
        this.complex_description = complex_description;
    }

    public String getComplex_latitude() {
        return complex_latitude;
    }

    public void setComplex_latitude(String complex_latitude) {
        this.complex_latitude = complex_latitude;
    }

    public String getComplex_longtitude() {
        return complex_longtitude;
    }

    public void setComplex_longtitude(String complex_longtitude) {
        this.complex_longtitude = complex_longtitude;
    }

    public String getComplex_appointment_contact() {
        return complex_appointment_contact;
    }

    public void setComplex_appointment_contact(String complex_appointment_contact) {
        this.complex_appointment_contact = complex_appointment_contact;
    }

    public AreaNameResponseJE getComplex_city_info() {
        return complex_city_info;
    }

    public void setComplex_city_info(AreaNameResponseJE complex_city_info) {
        this.complex_city_info = complex_city_info;
    }
}
