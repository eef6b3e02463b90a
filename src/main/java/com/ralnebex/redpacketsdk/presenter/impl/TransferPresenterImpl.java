/*
 * Drives receiving a packet through a ReceivePacketPresenter helper, which reports back through
 * the ReceivePacketView callbacks implemented here. A receive call stores the packet type. Receive
 * errors are mapped to already-received, money-out, an Alipay auth request or a generic 1012
 * error. When auth is needed, the helper's auth string starts Alipay auth in the view, and
 * confirmAuth completes it.
 */
package com.ralnebex.redpacketsdk.presenter.impl;

import com.ralnebex.redpacketsdk.contract.TransferContract;
import com.ralnebex.redpacketsdk.presenter.ReceivePacketPresenter;
import com.ralnebex.redpacketsdk.presenter2.BasePresenter;

import java.util.Map;

public class TransferPresenterImpl extends BasePresenter<TransferContract.TransferView>
        implements ReceivePacketPresenter.ReceivePacketView,
        TransferContract.TransferPresenter<TransferContract.TransferView> {
    private ReceivePacketPresenter transferModel;
    private String redPacketType;

    public TransferPresenterImpl() {
        this.transferModel = new ReceivePacketPresenter();
        transferModel.setCallback(this);
    }

    @Override
    public void onDetach(boolean detach) {
        super.onDetach(detach);
        transferModel.release();
    }

    @Override
    public void onAuthRequestError(String code, String errorMsg) {
        view.showCodeError(code, errorMsg);
    }

    @Override
    public void onReceiveSuccess(Map<String, String> data) {
        // Reads the keys ID, MyAmount and LandingPage; a key with no mapping passes null to the
        // view.
        String id = data.get("ID");
        String amount = data.get("MyAmount");
        String landingPage = data.get("LandingPage");

        view.showReceiveSuccess(id, amount, landingPage);
    }

    @Override
    public void onAuthConfirmError(String code, String errorMsg) {
        view.showCodeError(code, errorMsg);
    }

    @Override
    public void onReceiveError(String code, String errorMsg) {
        switch (code) {
            case "3014":
                view.showAlreadyReceived();
                break;
            case "3013":
                // Uses the packet type stored by receivePacket, which is null if receivePacket was
                // never called.
                view.showMoneyOut(redPacketType);
                break;
            // 60201 does not reach the view as an error. It requests an Alipay auth string
            // instead, which arrives in onAuthStringReceived.
            case "60201":
                transferModel.requestAlipayAuth();
                break;
            // Any other code becomes 1012, and the original code is dropped.
            default:
                view.showCodeError("1012", errorMsg);
        }
    }

    @Override
    public void onAuthStringReceived(String authString) {
        view.startAlipayAuth(authString);
    }

    @Override
    public void onAuthConfirmed() {
        view.showAuthSuccess();
    }

    @Override
    public void confirmAuth(String authCode, String userId) {
        transferModel.confirmAlipayAuth(authCode, userId);
    }

    @Override
    public void receivePacket(String redPacketId, String redPacketType) {
        transferModel.receivePacket(redPacketId);
        // Each call overwrites the stored type, so a 3013 error shows the type from the latest
        // call.
        this.redPacketType = redPacketType;
    }

    @Override
    public void logEvent(String name, String redPacketId) {
        transferModel.logEvent(name, redPacketId);
    }
}
