/*
 * Loads a page of a packet's records through RpInfoRequest and decides whether the view gets a
 * summary or the full record list. The decision uses the packet kind (const or untyped versus the
 * others) and whether the current user sent the packet. Errors pass to the view with their code
 * unchanged, and single-packet info callbacks do nothing here.
 */
package com.ralnebex.redpacketsdk.presenter.impl;

import android.text.TextUtils;

import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketsdk.bean.PageInfo;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.contract.RecordContract;
import com.ralnebex.redpacketsdk.presenter.RpInfoRequest;
import com.ralnebex.redpacketsdk.presenter2.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;

public class RedPacketRecordPresenterImpl extends BasePresenter<RecordContract.RecordView>
        implements RpInfoRequest.RpInfoCallback, RecordContract.RecordPresenter<RecordContract.RecordView> {
    private RpInfoRequest redPacketModel;

    public RedPacketRecordPresenterImpl() {
        this.redPacketModel = new RpInfoRequest();
        redPacketModel.setCallback(this);
    }

    @Override
    public void onDetach(boolean detach) {
        super.onDetach(detach);
        redPacketModel.release();
    }

    @Override
    public void onError(String code, String errorMsg) {
        view.showCodeError(code, errorMsg);
    }

    @Override
    public void loadRecords(String redPacketId, String from, int offset, int length) {
        redPacketModel.fetchRpList(redPacketId, from, offset, length);
    }

    @Override
    public void onListLoaded(HashMap<String, Object> data) {
        // The user id comes from the SDK singleton. When it equals the head's sender the direction
        // is SEND, otherwise RECEIVE.
        String userId = RedPacket.getInstance().getRPInitRedPacketCallback().getCurrentUserInfo().currentUserId;
        RedPacketInfo info = (RedPacketInfo) data.get("head");
        String messageDirect = getDirection(userId, info.senderId);

        int chatType = getPacketKind(info);
        // Kind 1 packets always get a summary. The loop copies the receiver fields from each list
        // entry in turn, so the head ends with the last entry's values. With an empty list the
        // head keeps its own values.
        if (chatType == 1) {
            //把领取记录中的领取人信息写入头部红包信息
            ArrayList<RedPacketInfo> list = (ArrayList) data.get("list");
            for (int i = 0; i < list.size(); i++) {
                RedPacketInfo bean = list.get(i);
                info.receiverId = bean.receiverId;
                info.receiverNickname = bean.receiverNickname;
                info.redPacketAmount = bean.redPacketAmount;
                info.date = bean.date;
                info.receiverAvatarUrl = bean.receiverAvatarUrl;
            }
            info.messageDirect = messageDirect;
            view.showRedPacketSummary(info);
        } else {
            // No null check is needed here, because kind 2 is returned only for a non-empty type.
            String type = info.redPacketType;
            //作为接收方查看 avg、randpri、member 类型红包时只显示概要
            if (messageDirect.equals("RECEIVE")
                    && (type.equals("avg") || type.equals("randpri")||type.equals("member"))) {
                info.messageDirect = messageDirect;
                view.showRedPacketSummary(info);
            } else {
                // This is the same object as info, since both reads use the "head" key. The
                // sender, or a receiver of any other type such as rand, gets the full page.
                // Example: the receiver of a rand packet gets showRedPacketRecord.
                RedPacketInfo head = (RedPacketInfo) data.get("head");
                head.messageDirect = messageDirect;
                ArrayList list = (ArrayList) data.get("list");
                PageInfo page = (PageInfo) data.get("page");
                view.showRedPacketRecord(head, list, page);
            }
        }
    }

    /**
     * This presenter only calls fetchRpList, so info results take no action.
     */
    @Override
    public void onRpInfo(RedPacketInfo redPacketInfo) {

    }

    private String getDirection(String userId, String senderId) {
        //判断是发送还是接收
        if (userId.equals(senderId)) {
            return "SEND";
        } else {
            return "RECEIVE";
        }
    }

    /**
     * Same rule as the detail presenter: a null, empty or const type gives 1, anything else gives
     * 2.
     */
    private int getPacketKind(RedPacketInfo redPacket) {
        if (TextUtils.isEmpty(redPacket.redPacketType)) {
            return 1;
        } else if (redPacket.redPacketType.equals("const")) {
            return 1;
        } else {
            return 2;
        }
    }
}
