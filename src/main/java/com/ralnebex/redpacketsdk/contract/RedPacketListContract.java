/*
 * Defines the packet list screen. The presenter fetches record pages, reads, binds and unbinds the
 * Alipay username, and runs Alipay auth. The view receives either a plain list page or a detail
 * page with a head packet, the auth string to start Alipay auth, and the success or error
 * outcomes.
 */
package com.ralnebex.redpacketsdk.contract;

import com.ralnebex.redpacketsdk.bean.PageInfo;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.presenter2.PresenterContract;

import java.util.ArrayList;

public interface RedPacketListContract {
    interface RedPacketListView {
        void showRedPacketList(ArrayList<RedPacketInfo> list, PageInfo page);

        void showRedPacketDetail(RedPacketInfo redPacketInfo, ArrayList<RedPacketInfo> list,
                                 PageInfo page);

        void showUnbindSuccess();

        void showAuthSuccess();

        void showCodeError(String code, String errorMsg);

        void startAlipayAuth(String authInfo);

        /**
         * authConfirmed carries the presenter's flag of that name. It is true only from auth
         * confirmation until the next fetchUsername.
         */
        void showUsername(String username, boolean authConfirmed);
    }

    interface RedPacketListPresenter<V> extends PresenterContract<V> {
        /**
         * In the shown implementation, type 20 selects showRedPacketDetail and error code 1009.
         * Any other type selects showRedPacketList and 1010.
         */
        void fetchRecords(int type, int offset, int length);

        void fetchUsername();

        void requestAuth();

        void unbindUsername();

        void confirmAuth(String authCode, String userId);
    }
}
