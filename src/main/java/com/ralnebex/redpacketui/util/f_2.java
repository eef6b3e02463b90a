package com.ralnebex.redpacketui.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.ralnebex.redpacketsdk.InitResultCallback;
import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketsdk.ResultCallback;
import com.ralnebex.redpacketsdk.SendPacketCallback;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.contract.RedPacketContract;
import com.ralnebex.redpacketsdk.presenter.impl.RedPacketDetailPresenterImpl;
import com.ralnebex.redpacketui.ui.activity.RPDetailActivity;
import com.ralnebex.redpacketui.ui.activity.RPRedPacketActivity;
import com.ralnebex.redpacketui.ui.fragment.RandomDetailDialogFragment;
import com.ralnebex.redpacketui.ui.fragment.RedPacketDialogFragment;
import com.ralnebex.redpacketui.ui.fragment.SRedPacketDialogFragment;

/**
 * The red-packet UI's entry points for the app, under the names the app calls: aAq() gives the
 * instance, a(activity, type, info, callback) opens the send screen, a(type, id, activity,
 * callback) opens a received packet, ck(activity) opens the records and aAr() drops the callbacks.
 */
public class f_2 {

    /**
     * Hears how opening a packet goes: dY() when the packet starts loading, dZ() when it has
     * loaded or failed, e(info) once the user has opened it and M(code, message) on a failure.
     */
    public interface a_2 {
        void e(RedPacketInfo packetInfo);

        void dY();

        void dZ();

        void M(String errorCode, String errorMsg);
    }

    private static final String KEY_PACKET_INFO = "red_packet_info";
    private static final String DIALOG_TAG = "rp_open_dialog_tag";
    private static f_2 instance;
    private RedPacketDetailPresenterImpl detailPresenter;

    private f_2() {
    }

    public static synchronized f_2 aAq() {
        if (instance == null) {
            instance = new f_2();
        }
        return instance;
    }

    /**
     * 发红包: chatType 1 opens the single-chat form, 2 the group form. The callback hears the new
     * packet's id and the sent packet. The current user in packetInfo is its sender.
     */
    public void a(FragmentActivity activity, int chatType, RedPacketInfo packetInfo, SendPacketCallback callback) {
        RedPacket.getInstance().setRPSendPacketCallback(callback);
        packetInfo.chatType = chatType;
        packetInfo.senderId = packetInfo.currentUserId;
        packetInfo.senderNickname = packetInfo.currentNickname;
        packetInfo.senderAvatarUrl = packetInfo.currentAvatarUrl;
        Intent intent = new Intent(activity, RPRedPacketActivity.class);
        intent.putExtra(KEY_PACKET_INFO, packetInfo);
        activity.startActivity(intent);
    }

    /**
     * 拆红包: loads the packet, then offers to open it when the user may, or shows its details.
     * An advertisement packet loads its ad and goes to the detail screen.
     */
    public void a(String redPacketType, final String redPacketId, final FragmentActivity activity, final a_2 callback) {
        releasePresenter();
        final RedPacketDetailPresenterImpl presenter = new RedPacketDetailPresenterImpl("advertisement".equals(redPacketType)
                ? RedPacketDetailPresenterImpl.MODE_DETAIL : RedPacketDetailPresenterImpl.MODE_LIST);
        detailPresenter = presenter;
        presenter.attachView(new RedPacketContract.RedPacketView() {
            @Override
            public void showRedPacketInfo(RedPacketInfo packetInfo, boolean isOpenNeed) {
                callback.dZ();
                showPacket(activity, packetInfo, isOpenNeed, callback);
            }

            @Override
            public void showCodeError(String code, String errorMsg) {
                callback.dZ();
                callback.M(code, errorMsg);
            }

            @Override
            public void showMessage(String errorMsg) {
                callback.dZ();
                callback.M("3011", errorMsg);
            }
        });
        callback.dY();
        final RedPacketInfo currentUser = RedPacket.getInstance().getRPInitRedPacketCallback().getCurrentUserInfo();
        RedPacket.getInstance().ensureRpToken(currentUser.currentUserId, new InitResultCallback() {
            @Override
            public void onTokenReady() {
                presenter.loadHistory(redPacketId);
            }

            @Override
            public void onSettingsReady() {
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.dZ();
                callback.M(errorCode, errorMsg);
            }
        });
    }

    /**
     * 红包记录
     */
    public void ck(Activity activity) {
        WalletHelper.getInstance().openWallet(activity);
    }

    /**
     * Drops the send and user callbacks and any packet still loading, e.g. when the chat closes.
     */
    public void aAr() {
        RedPacket.getInstance().detachCallback();
        releasePresenter();
    }

    private void releasePresenter() {
        if (detailPresenter != null) {
            detailPresenter.onDetach(true);
            detailPresenter = null;
        }
    }

    /**
     * An exclusive packet opens in its own dialog, any other in the open dialog. A packet that is
     * not to be opened shows its details: a small random one in a dialog, any other on the detail
     * screen.
     */
    private void showPacket(FragmentActivity activity, final RedPacketInfo packetInfo, boolean isOpenNeed, final a_2 callback) {
        if (activity.isFinishing()) {
            return;
        }
        if (!isOpenNeed) {
            if ("const".equals(packetInfo.redPacketType)) {
                showDialog(activity, RandomDetailDialogFragment.newInstance(packetInfo));
            } else {
                Intent intent = new Intent(activity, RPDetailActivity.class);
                intent.putExtra(KEY_PACKET_INFO, packetInfo);
                activity.startActivity(intent);
            }
            return;
        }
        // The user who opens the packet is its receiver.
        ResultCallback<String> openCallback = new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                RedPacketInfo currentUser = RedPacket.getInstance().getRPInitRedPacketCallback().getCurrentUserInfo();
                packetInfo.receiverId = currentUser.currentUserId;
                packetInfo.receiverNickname = currentUser.currentNickname;
                packetInfo.receiverAvatarUrl = currentUser.currentAvatarUrl;
                callback.e(packetInfo);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.M(errorCode, errorMsg);
            }
        };
        if ("member".equals(packetInfo.redPacketType)) {
            SRedPacketDialogFragment dialog = SRedPacketDialogFragment.newInstance(packetInfo);
            dialog.setCallback(openCallback);
            showDialog(activity, dialog);
        } else {
            RedPacketDialogFragment dialog = RedPacketDialogFragment.newInstance(packetInfo);
            dialog.setCallback(openCallback);
            showDialog(activity, dialog);
        }
    }

    private void showDialog(FragmentActivity activity, DialogFragment dialog) {
        activity.getSupportFragmentManager().beginTransaction().add(dialog, DIALOG_TAG).commitAllowingStateLoss();
    }
}
