/*
 * Holds the complex attached to a contract: an int id and logo id, a full name and a nested
 * LogoResponse. Because they are int, complex_id and complex_logo_id read 0 when never set, which
 * cannot be told apart from a real 0, while the name and logo stay null.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

public class ContractComplexResponse extends BaseHelper {
    private int complex_id;
    private int complex_logo_id;
    private String complex_full_name;
    private LogoResponse logo;

    public int getComplex_id() {
        return complex_id;
    }

    public void setComplex_id(int complex_id) {
        this.complex_id = complex_id;
    }

    public int getComplex_logo_id() {
        return complex_logo_id;
    }

    public void setComplex_logo_id(int complex_logo_id) {
        this.complex_logo_id = complex_logo_id;
    }

    public String getComplex_full_name() {
        return complex_full_name;
    }

    public void setComplex_full_name(String complex_full_name) {
        this.complex_full_name = complex_full_name;
    }

    public LogoResponse getLogo() {
        return logo;
    }

    public void setLogo(LogoResponse logo) {
        this.logo = logo;
    }
}
