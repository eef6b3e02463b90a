/*
 * Maps one complex offered when filing an advice: its id and display name, both as text, and null
 * when a key is absent.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * A complex the user can file an advice for (GET complex).
 */
public class CommunityResponseJE extends BaseHelper {

    private String complex_id;
    private String complex_name;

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
}
