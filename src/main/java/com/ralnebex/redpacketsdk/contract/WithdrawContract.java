package com.ralnebex.redpacketsdk.contract;

import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.presenter2.PresenterContract;

/**
 * The view reports withdraw errors, loading and result. The presenter requests, submits or cancels
 * a withdraw by id.
 */
public interface WithdrawContract {
    interface WithdrawView {
        void showWithdrawError(String errorMsg);

        void showAuthSuccess();

        void showWithdrawResult(String code, String msg);

        void showCodeError(String code, String errorMsg);

        void startAlipayAuth(String authInfo);
    }

    interface WithdrawPresenter<V> extends PresenterContract<V> {
        void confirmAuth(String authCode, String userId);

        void verifyPay(RedPacketInfo info);

        void startPay(String amount);
    }
}
