package com.ralnebex.redpacketsdk.contract;

public interface ScanContract {
    interface ScanPresenter {
        /**
         * The implementation forwards logs unchanged as a log payload.
         */
        void sendLogs(String logs);
    }
}
