package com.ralnebex.redpacketsdk.contract;

import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.presenter2.PresenterContract;

public interface RedPacketContract {
    interface RedPacketView {
        void showRedPacketInfo(RedPacketInfo redPacketInfo, boolean isOpenNeed);

        void showCodeError(String code, String errorMsg);

        void showMessage(String errorMsg);
    }

    interface RedPacketPresenter<V> extends PresenterContract<V> {
        /**
         * The detail presenter's mode decides whether a list page or a single packet info is
         * fetched.
         */
        void loadRedPacket(String redPacketId);
    }
}
