package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * A country and its phone area code (GET areacode). AreaCodeAdapter also builds its rows from this
 * class: mName is the index letter of the row and mType its AreaCodeAdapter.ItemType ordinal
 * (letter header or country); neither comes from the server.
 */
public class AreaCodeResponseJE extends BaseHelper {

    private String country;
    private String code;
    private String mName;
    private int mType;

    public AreaCodeResponseJE() {
    }

    public AreaCodeResponseJE(String country, String code, String mName, int mType) {
        this.country = country;
        this.code = code;
        this.mName = mName;
        this.mType = mType;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }
}
