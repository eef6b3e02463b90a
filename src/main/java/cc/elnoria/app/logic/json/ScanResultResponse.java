package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * Answer to a scanned QR code (GET qrcode?oid=): the value the code was made for (POST qrcode).
 */
public class ScanResultResponse extends BaseHelper {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
