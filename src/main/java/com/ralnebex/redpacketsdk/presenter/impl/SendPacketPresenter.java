/*
 * Holds the state that carries one send from step to step: the amount from startPay, the id from
 * onPacketIdReceived and the packet info from verifyPay. The calls must come in that order. When
 * pay info fails with code "60201", an auth path runs instead: the model requests an auth string,
 * the view runs it, and confirmAuth returns the result to the model. Errors from every step reach
 * the view's showCodeError, with a few codes or messages changed on the way.
 */
package com.ralnebex.redpacketsdk.presenter.impl;

import android.text.TextUtils;

import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.contract.WithdrawContract;
import com.ralnebex.redpacketsdk.presenter2.BasePresenter;

/**
 * Drives one send: startPay gets a packet id, payment follows, verifyPay verifies the
 * pay, and onPaid sends the stored packetInfo.
 */
public class SendPacketPresenter extends BasePresenter<WithdrawContract.WithdrawView>
        implements com.ralnebex.redpacketsdk.presenter.SendPacketPresenter.SendPacketView, WithdrawContract.WithdrawPresenter<WithdrawContract.WithdrawView> {
    /**
     * Empty until onPacketIdReceived. verifyPay copies it onto packetInfo, so a verify before the
     * id arrives stamps an empty id.
     */
    private String packetId = "";
    /**
     * Set by startPay and passed to the payment request once the packet id arrives.
     */
    private String amount = "";
    private RedPacketInfo packetInfo;
    private com.ralnebex.redpacketsdk.presenter.SendPacketPresenter model;

    public SendPacketPresenter() {
        super();
        model = new com.ralnebex.redpacketsdk.presenter.SendPacketPresenter();
        model.setView(this);
    }

    @Override
    public void onAuthConfirmed() {
        view.showAuthSuccess();
    }

    @Override
    public void onStatusError(String errorCode, String errorMsg) {
        String shownErrorMsg = errorMsg;
        // Only code "3011" swaps the message for a fixed text; every other message is shown as
        // given.
        if (!TextUtils.isEmpty(errorCode) && errorCode.equals("3011")) {
            shownErrorMsg = "\u7ea2\u5305\u53d1\u9001\u5931\u8d25\uff0c\u82e5\u5df2\u6263\u6b3e\uff0c24\u5c0f\u65f6\u540e\u4f1a\u4e3a\u60a8\u9000\u6b3e\u3002";
        }
        view.showCodeError(errorCode, shownErrorMsg);
    }

    @Override
    public void confirmAuth(String authCode, String userId) {
        model.confirmAlipayAuth(authCode, userId);
    }

    @Override
    public void onDetach(boolean retainInstance) {
        super.onDetach(retainInstance);
        model.detach();
    }

    @Override
    public void onAuthRequestError(String errorCode, String errorMsg) {
        view.showCodeError(errorCode, errorMsg);
    }

    @Override
    public void onAuthConfirmError(String errorCode, String errorMsg) {
        view.showCodeError(errorCode, errorMsg);
    }

    @Override
    public void onAliPayInfo(String tradeNo, String payInfo) {
        view.showPayInfo(tradeNo, payInfo);
    }

    @Override
    public void onAliPayInfoError(String errorCode, String errorMsg) {
        // Code "60201" starts the auth path instead of showing an error. After confirmAuth
        // succeeds, the view gets showAuthSuccess.
        if (errorCode.equals("60201")) {
            model.requestAlipayAuth();
        } else {
            view.showCodeError(errorCode, errorMsg);
        }
    }

    @Override
    public void onPayVerifyError(String errorCode, String errorMsg) {
        // Every verify error is shown under code "1003", and the model's own code is dropped.
        view.showCodeError("1003", errorMsg);
    }

    @Override
    public void onPacketIdError(String errorCode, String errorMessage) {
        view.showCodeError(errorCode, errorMessage);
    }

    @Override
    public void onSendError(String errorCode, String errorMessage) {
        // A null or empty code shows nothing. Code "-100" queries the packet status, which needs
        // packetInfo already set by verifyPay.
        if (!TextUtils.isEmpty(errorCode)) {
            if (errorCode.equals("-100")) {
                model.queryStatus(packetInfo.redPacketId);
            } else {
                view.showCodeError(errorCode, errorMessage);
            }
        }
    }

    @Override
    public void onStatusReceived(RedPacketInfo packetInfo) {
        // Shows the id from the stored packetInfo, not from the argument.
        view.showSendSuccess(this.packetInfo.redPacketId);
    }

    @Override
    public void verifyPay(RedPacketInfo packetInfo) {
        // The verify request goes out first. The caller's object is then kept, and its redPacketId
        // is overwritten with the id from onPacketIdReceived.
        model.verifyPay(packetInfo.tradeNo);
        this.packetInfo = packetInfo;
        this.packetInfo.redPacketId = packetId;
    }

    @Override
    public void onPacketIdReceived(String packetId) {
        // The host callback is optional; when one is registered, it gets the id before payment
        // starts.
        if (RedPacket.getInstance().getRPSendPacketCallback() != null) {
            RedPacket.getInstance().getRPSendPacketCallback().onPacketIdGenerated(packetId);
        }
        // Kept so verifyPay can stamp it onto the packet info.
        this.packetId = packetId;
        model.payByAlipay(amount);
    }

    @Override
    public void onSendSuccess(String status) {
        view.showSendSuccess(packetInfo.redPacketId);
    }

    @Override
    public void startPay(String amount) {
        this.amount = amount;
        model.generatePacketId();
    }

    @Override
    public void onAuthStringReceived(String authString) {
        view.startAlipayAuth(authString);
    }

    @Override
    public void onPaid(int payMethod) {
        // Sends the info from verifyPay. It is null if no verifyPay came first.
        model.sendPacket(packetInfo);
    }
}
