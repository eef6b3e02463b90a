package com.ralnebex.redpacketsdk.contract;

public interface ScanContract {
    interface ScanPresenter {
        /**
         * The implementation forwards result unchanged as a log payload.
         */
        void handleScanResult(String result);
    }
}
