package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * Answer to a scanned QR code (GET qrcode). No screen reads it yet, so it maps no keys.
 */
public class ScanResultResponse extends BaseHelper {
}
