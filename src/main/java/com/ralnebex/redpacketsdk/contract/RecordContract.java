/*
 * Defines the record screen's view and presenter. The presenter loads a page of a packet's records
 * from an id, a "from" value, an offset and a length. The view shows the full record page, a
 * summary only, or an error code and text.
 */
package com.ralnebex.redpacketsdk.contract;

import com.ralnebex.redpacketsdk.bean.PageInfo;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.presenter2.PresenterContract;

import java.util.ArrayList;

public interface RecordContract {
    interface RecordView {
        void showRedPacketRecord(RedPacketInfo redPacketInfo, ArrayList<RedPacketInfo> list,
                                 PageInfo pageInfo);

        void showCodeError(String code, String errorMsg);

        void showRedPacketSummary(RedPacketInfo redPacketInfo);
    }

    interface RecordPresenter<V> extends PresenterContract<V> {
        void loadRecords(String redPacketId, String from, int offset, int length);
    }
}
