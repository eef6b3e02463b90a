package com.ralnebex.redpacketsdk.presenter.impl;

import com.ralnebex.redpacketsdk.api.ErrorLogManager;
import com.ralnebex.redpacketsdk.contract.ScanContract;
import com.ralnebex.redpacketsdk.presenter.LogRequest;

/**
 * Sends the stored error logs. Only a successful send clears the stored error logs, and send
 * errors are ignored.
 */
public class ScanPresenterImpl implements LogRequest.LogCallback,ScanContract.ScanPresenter {
    private LogRequest scanModel;

    public ScanPresenterImpl() {
        this.scanModel = new LogRequest();
        scanModel.setCallback(this);
    }

    @Override
    public void onLogSent(String res) {
        ErrorLogManager.getInstance().clearLogs();
    }

    @Override
    public void onError(String code, String errorMsg) {

    }

    @Override
    public void sendLogs(String logs) {
        scanModel.sendLog(logs);
    }
}
