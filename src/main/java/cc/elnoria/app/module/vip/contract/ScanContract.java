/*
 * Declares a scan handler: the presenter takes a scanned id, and the view gets a
 * ScanResultResponse or an error.
 */
package cc.elnoria.app.module.vip.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.ScanResultResponse;

public interface ScanContract {
    interface View extends Marker{
        void showScanResult(boolean isSuccess,ScanResultResponse data,String error);
    }

    interface Presenter extends Subscription{
        void handleScanCode(String id);
    }
}
