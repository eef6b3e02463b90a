/*
 * Holds an ID and name pair as two strings, each with a plain getter and setter and no checks.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

public class RentableResponseJE extends BaseHelper {

    /**
     * Kept as a String, so the ID keeps whatever format it was set with.
     */
    private String rentable_id;
    private String rentable_name;

    public String getRentable_id() {
        return rentable_id;
    }

    public void setRentable_id(String rentable_id) {
        this.rentable_id = rentable_id;
    }

    public String getRentable_name() {
        return rentable_name;
    }

    public void setRentable_name(String rentable_name) {
        this.rentable_name = rentable_name;
    }
}
