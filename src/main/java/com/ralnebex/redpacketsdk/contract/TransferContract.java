/*
 * Defines how a packet is received. The presenter receives it, confirms Alipay auth and logs
 * events. The view shows the received amount and landing page, an already-received or money-out
 * state, auth progress, or an error code.
 */
package com.ralnebex.redpacketsdk.contract;

import com.ralnebex.redpacketsdk.presenter2.PresenterContract;

public interface TransferContract {
    interface TransferView {
        void showReceiveSuccess(String redPacketId, String myAmount, String landingPage);

        void showAuthSuccess();

        void showAlreadyReceived();

        void showCodeError(String code, String errorMsg);

        void startAlipayAuth(String authInfo);

        void showMoneyOut(String redPacketType);
    }

    interface TransferPresenter<V> extends PresenterContract<V> {
        void confirmAuth(String authCode, String userId);

        /**
         * Starts receiving the packet and stores redPacketType, which a later receive error 3013
         * hands to the view.
         */
        void receivePacket(String redPacketId, String redPacketType);

        void logEvent(String name, String redPacketId);
    }
}
