package com.ralnebex.redpacketsdk.presenter.impl;

import com.ralnebex.redpacketsdk.bean.PageInfo;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.contract.RedPacketListContract;
import com.ralnebex.redpacketsdk.presenter.AlipayRequest;
import com.ralnebex.redpacketsdk.presenter2.BasePresenter;

import java.util.ArrayList;
import java.util.Map;

public class RedPacketListPresenterImpl extends BasePresenter<RedPacketListContract.RedPacketListView>
        implements AlipayRequest.AlipayCallback, RedPacketListContract.RedPacketListPresenter<RedPacketListContract.RedPacketListView> {
    private AlipayRequest listModel;
    private boolean authConfirmed = false;
    /**
     * Set only by fetchRecords. Type 20 switches results and detail errors to the detail
     * variants.
     */
    private int listType;

    public RedPacketListPresenterImpl(int type) {
        // The constructor type goes to the request. listType stays 0 until fetchRecords runs.
        listModel = new AlipayRequest(type);
        listModel.setCallback(this);
    }

    @Override
    public void fetchRecords(int type, int offset, int length) {
        listType = type;
        listModel.fetchRecords(offset, length);
    }

    @Override
    public void onRecordsLoaded(Map<String, Object> data) {
        ArrayList list = (ArrayList) data.get("list");
        PageInfo page = (PageInfo) data.get("page");

        if (listType == 20) {
            RedPacketInfo head = (RedPacketInfo) data.get("head");
            view.showRedPacketDetail(head, list, page);
        } else {
            view.showRedPacketList(list, page);
        }
    }

    /**
     * fetchUsername clears authConfirmed, so it must be set to true afterwards. Swapping the order
     * would leave it false.
     */
    @Override
    public void onAuthConfirmed() {
        view.showAuthSuccess();
        fetchUsername();
        authConfirmed = true;
    }

    @Override
    public void onUsernameUnbound() {
        view.showUnbindSuccess();
    }

    @Override
    public void fetchUsername() {
        authConfirmed = false;
        listModel.fetchUsername();
    }

    @Override
    public void requestAuth() {
        listModel.requestAuth();
    }

    @Override
    public void unbindUsername() {
        listModel.unbindUsername();
    }

    @Override
    public void confirmAuth(String authCode, String userId) {
        listModel.confirmAuth(authCode, userId);
    }

    @Override
    public void onDetach(boolean detach) {
        super.onDetach(detach);
        listModel.release();
    }

    @Override
    public void onUnbindError(String code, String errorMsg) {
        // Unbind, auth-confirm and username errors are all reported as 1001, and the original code
        // is dropped.
        view.showCodeError("1001", errorMsg);
    }

    @Override
    public void onAuthRequestError(String code, String errorMsg) {
        view.showCodeError("1011", errorMsg);
    }

    @Override
    public void onAuthConfirmError(String code, String errorMsg) {
        view.showCodeError("1001", errorMsg);
    }

    @Override
    public void onRecordsError(String code, String errorMsg) {
        // Example: list type 20 reports 1009, and any other type reports 1010.
        String errorCode = (listType == 20) ? "1009" : "1010";
        view.showCodeError(errorCode, errorMsg);
    }

    @Override
    public void onUsernameError(String code, String errorMsg) {
        view.showCodeError("1001", errorMsg);
    }

    @Override
    public void onUsername(String username) {
        // authConfirmed is true only from onAuthConfirmed until the next fetchUsername.
        view.showUsername(username, authConfirmed);
    }

    @Override
    public void onAuthRequested(String oAuthToken) {
        view.startAlipayAuth(oAuthToken);
    }
}
