package com.ralnebex.redpacketsdk.contract;

import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.presenter2.PresenterContract;

/**
 * The view gets the Alipay pay info, auth and send results and errors. The presenter starts the
 * pay, confirms Alipay auth and verifies the pay.
 */
public interface WithdrawContract {
    interface WithdrawView {
        void showSendSuccess(String redPacketId);

        void showAuthSuccess();

        void showPayInfo(String tradeNo, String payInfo);

        void showCodeError(String code, String errorMsg);

        void startAlipayAuth(String authInfo);
    }

    interface WithdrawPresenter<V> extends PresenterContract<V> {
        void confirmAuth(String authCode, String userId);

        void verifyPay(RedPacketInfo info);

        void startPay(String amount);
    }
}
