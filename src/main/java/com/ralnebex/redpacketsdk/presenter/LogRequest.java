/*
 * Uploads a log string: sendLog posts it to the base URL plus "log", and LogListener passes the
 * result to the inherited view unless the presenter is detached.
 */
package com.ralnebex.redpacketsdk.presenter;

import com.ralnebex.redpacketsdk.ResultCallback;
import com.ralnebex.redpacketsdk.api.ApiUrls;
import com.ralnebex.redpacketsdk.presenter2.BasePresenter;
import com.ralnebex.redpacketsdk.request.UploadLogRequest;

public class LogRequest extends BasePresenter<LogRequest.LogCallback> {

    public interface LogCallback {

        void onLogSent(String log);

        void onError(String errorCode, String errorMessage);
    }

    /**
     * Raw ResultCallback: onSuccess receives Object and casts it to String, so a result that is
     * not a String throws ClassCastException.
     */
    private class LogListener implements ResultCallback {

        @Override
        public void onSuccess(Object result) {
            onLogSuccess((String) result);
        }

        private void onLogSuccess(String log) {
            if (isDetached()) return;
            view.onLogSent(log);
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            if (isDetached()) return;
            view.onError(errorCode, errorMessage);
        }
    }


    public void sendLog(String log) {
        UploadLogRequest request = new UploadLogRequest();
        request.setCallback(new LogListener());
        request.postString(ApiUrls.getInstance().getBaseUrl() + "log", log);
    }
}
