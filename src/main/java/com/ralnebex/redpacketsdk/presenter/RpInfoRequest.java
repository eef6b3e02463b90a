/*
 * Loads red-packet data for a view: fetchRpInfo gets one packet's details from the ad detail URL,
 * and fetchRpList gets a page of detail entries as a map. Each call attaches its own listener,
 * which drops the result once the presenter is detached and otherwise passes it to onRpInfo or
 * onListLoaded.
 */
package com.ralnebex.redpacketsdk.presenter;

import com.ralnebex.redpacketsdk.ResultCallback;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.presenter2.BasePresenter;
import com.ralnebex.redpacketsdk.request.AdPacketDetailRequest;
import com.ralnebex.redpacketsdk.request.PacketDetailRequest;
import com.ralnebex.redpacketsdk.api.ApiUrls;

import java.util.HashMap;

public class RpInfoRequest extends BasePresenter<RpInfoRequest.RpInfoCallback> {

    public interface RpInfoCallback {

        void onRpInfo(RedPacketInfo info);

        void onListLoaded(HashMap<String, Object> map);

        void onError(String errorCode, String errorMessage);
    }

    /**
     * Both listeners report failure through the same onError, so the view cannot tell which
     * request failed.
     */
    private class RpInfoListener implements ResultCallback<RedPacketInfo> {

        @Override
        public void onSuccess(RedPacketInfo info) {
            handleRpInfo(info);
        }

        private void handleRpInfo(RedPacketInfo info) {
            if (isDetached()) return;
            view.onRpInfo(info);
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            if (isDetached()) return;
            view.onError(errorCode, errorMessage);
        }
    }

    private class MapListener implements ResultCallback<HashMap<String, Object>> {

        @Override
        public void onSuccess(HashMap<String, Object> result) {
            handleList(result);
        }

        private void handleList(HashMap<String, Object> result) {
            if (isDetached()) return;
            view.onListLoaded(result);
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            if (isDetached()) return;
            view.onError(errorCode, errorMessage);
        }
    }

    /**
     * Uses the ad detail request and URL; the id goes to ApiUrls as given.
     */
    public void fetchRpInfo(String rpId) {
        AdPacketDetailRequest request = new AdPacketDetailRequest();
        request.setCallback(new RpInfoListener());
        request.get(ApiUrls.getInstance().getAdDetailUrl(rpId));
    }

    /**
     * offset and length are passed into the detail URL unchanged. The result map goes to
     * onListLoaded.
     */
    public void fetchRpList(String rpId, String from, int offset, int length) {
        PacketDetailRequest request = new PacketDetailRequest();
        request.setCallback(new MapListener());
        request.get(ApiUrls.getInstance().getDetailUrl(rpId, from, offset, length));
    }
}
