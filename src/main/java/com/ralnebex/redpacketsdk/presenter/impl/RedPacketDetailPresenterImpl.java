/*
 * Loads one packet for the detail view and decides whether the view should offer to open it. In
 * list mode it fetches the first record page through RpInfoRequest and judges the head entry
 * against the current user. In detail mode it fetches the packet info directly and always shows it
 * as not needing opening. Results and errors arrive as RpInfoRequest callbacks and go to the
 * attached RedPacketView.
 */
package com.ralnebex.redpacketsdk.presenter.impl;

import android.text.TextUtils;

import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.contract.RedPacketContract;
import com.ralnebex.redpacketsdk.presenter.RpInfoRequest;
import com.ralnebex.redpacketsdk.presenter2.BasePresenter;

import java.util.HashMap;

public class RedPacketDetailPresenterImpl extends BasePresenter<RedPacketContract.RedPacketView>
        implements RpInfoRequest.RpInfoCallback, RedPacketContract.RedPacketPresenter<RedPacketContract.RedPacketView> {
    public static final int MODE_LIST = 0;
    public static final int MODE_DETAIL = 1;
    /**
     * Overwritten by the constructor argument. Only MODE_LIST makes loadRedPacket fetch a list;
     * any other value fetches the single packet info.
     */
    private int mode = MODE_LIST;
    private RpInfoRequest redPacketModel;

    public RedPacketDetailPresenterImpl(int mode) {
        redPacketModel = new RpInfoRequest();
        redPacketModel.setCallback(this);
        this.mode = mode;
    }

    @Override
    public void onDetach(boolean detach) {
        super.onDetach(detach);
        redPacketModel.release();
    }

    @Override
    public void onError(String code, String errorMsg) {
        // Code 3011 goes to the plain message display; every other code goes to the coded error
        // display.
        if (code.equals("3011")) {
            view.showMessage(errorMsg);
        } else {
            view.showCodeError(code, errorMsg);
        }
    }

    @Override
    public void onRpInfo(RedPacketInfo redPacketInfo) {
        // A null or empty logo URL is replaced by "none", so the view always receives a non-empty
        // value.
        if (TextUtils.isEmpty(redPacketInfo.logoUrl)) {
            redPacketInfo.logoUrl = "none";
        }
        view.showRedPacketInfo(redPacketInfo, false);
    }

    @Override
    public void loadRedPacket(String redPacketId) {
        if (mode == MODE_LIST) {
            // Fetches the first page of 12 entries with an empty "from".
            redPacketModel.fetchRpList(redPacketId, "", 0, 12);
        } else {
            redPacketModel.fetchRpInfo(redPacketId);
        }
    }

    @Override
    public void onListLoaded(HashMap<String, Object> data) {
        RedPacketInfo head = (RedPacketInfo) data.get("head");
        // The current user id comes from the SDK singleton's init callback. Equal to the sender
        // gives SEND, otherwise RECEIVE.
        String userId = RedPacket.getInstance().getRPInitRedPacketCallback().getCurrentUserInfo().currentUserId;
        String direction = getDirection(userId, head.senderId);
        int chatType;
        chatType = getPacketKind(head);
        head.chatType = chatType;
        head.messageDirect = direction;
        head.currentUserId = userId;
        String myAmount = head.myAmount;
        String redPacketType = head.redPacketType;
        // For the sender, a kind 1 packet (const or untyped), or an avg or member packet, is shown
        // without opening. A rand packet is shown without opening only when myAmount is set, and
        // otherwise falls through to the open prompt. Any other type returns and shows nothing.
        // Example: sender, type rand, empty myAmount, so showRedPacketInfo(head, true).
        if (direction.equals("SEND")) {
            if (chatType == 1) {
                view.showRedPacketInfo(head, false);
                return;
            } else {
                switch (redPacketType) {
                    case "avg":
                    case "member":
                        view.showRedPacketInfo(head, false);
                        return;
                    case "rand":
                        if (!TextUtils.isEmpty(myAmount)) {
                            view.showRedPacketInfo(head, false);
                            return;
                        }
                        break;
                    default:
                        return;
                }
            }
        } else if (!TextUtils.isEmpty(redPacketType) && redPacketType.equals("const") ||
                !TextUtils.isEmpty(myAmount)) {
            view.showRedPacketInfo(head, false);
            return;
        }
        // Reached by a rand packet the sender has no amount from, or by a received packet that is
        // neither const nor has a myAmount. Example: the receiver of an avg packet with empty
        // myAmount.
        view.showRedPacketInfo(head, true);

    }

    private String getDirection(String userId, String senderId) {
        if (userId.equals(senderId)) {
            return "SEND";
        } else {
            return "RECEIVE";
        }
    }

    /**
     * Kind 1 for a null, empty or const type, kind 2 for any other type.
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
