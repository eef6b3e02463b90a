/*
 * fetchSettings sends a GET to the base URL plus api/hongbao/settings. SettingsListener passes the
 * String array result, or the error, to the inherited view and skips both once detached.
 */
package com.ralnebex.redpacketsdk.presenter;

import com.ralnebex.redpacketsdk.ResultCallback;
import com.ralnebex.redpacketsdk.api.ApiUrls;
import com.ralnebex.redpacketsdk.presenter2.BasePresenter;
import com.ralnebex.redpacketsdk.request.RPSettingRequest;

/**
 * 请求设置的类
 */
public class SettingsRequest extends BasePresenter<SettingsRequest.SettingsCallback> {

    /**
     * Settings接口回调
     */
    public interface SettingsCallback {

        void onSettings(String[] settings);

        void onError(String errorCode, String errorMessage);
    }

    /**
     * The array is passed on unchanged; nothing here reads its entries.
     */
    private class SettingsListener implements ResultCallback<String[]> {

        @Override
        public void onSuccess(String[] result) {
            handleSettings(result);
        }

        private void handleSettings(String[] result) {
            if (isDetached()) return;
            view.onSettings(result);
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            if (isDetached()) return;
            view.onError(errorCode, errorMessage);
        }
    }

    /**
     * 请求获取设置信息
     */
    public void fetchSettings() {
        RPSettingRequest request = new RPSettingRequest();
        request.setCallback(new SettingsListener());
        request.get(ApiUrls.getInstance().getBaseUrl() + "api/hongbao/settings");
    }
}
