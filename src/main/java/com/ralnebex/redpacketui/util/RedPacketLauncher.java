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
 * The red-packet UI's entry points for the app: startRedPacket opens the send screen, openRedPacket
 * opens a received packet, startRecords opens the records and detach drops the callbacks.
 */
public class RedPacketLauncher {

    /**
     * Hears how opening a packet goes: showLoading() when the packet starts loading, hideLoading()
     * when it has loaded or failed, onOpened(info) once the user has opened it and onError(code,
     * message) on a failure.
     */
    public interface OpenCallback {
        void onOpened(RedPacketInfo packetInfo);

        void showLoading();

        void hideLoading();

        void onError(String errorCode, String errorMsg);
    }

    private static final String KEY_PACKET_INFO = "red_packet_info";
    private static final String DIALOG_TAG = "rp_open_dialog_tag";
    private static RedPacketLauncher instance;
    private RedPacketDetailPresenterImpl detailPresenter;

    private RedPacketLauncher() {
    }

    public static synchronized RedPacketLauncher getInstance() {
        if (instance == null) {
            instance = new RedPacketLauncher();
        }
        return instance;
    }

    /**
     * 发红包: chatType 1 opens the single-chat form, 2 the group form. The callback hears the new
     * packet's id and the sent packet. The current user in packetInfo is its sender.
     */
    public void startRedPacket(FragmentActivity activity, int chatType, RedPacketInfo packetInfo, SendPacketCallback callback) {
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
    public void openRedPacket(String redPacketType, final String redPacketId, final FragmentActivity activity, final OpenCallback callback) {
        releasePresenter();
        final RedPacketDetailPresenterImpl presenter = new RedPacketDetailPresenterImpl("advertisement".equals(redPacketType)
                ? RedPacketDetailPresenterImpl.MODE_DETAIL : RedPacketDetailPresenterImpl.MODE_LIST);
        detailPresenter = presenter;
        presenter.attachView(new RedPacketContract.RedPacketView() {
            @Override
            public void showRedPacketInfo(RedPacketInfo packetInfo, boolean isOpenNeed) {
                callback.hideLoading();
                showPacket(activity, packetInfo, isOpenNeed, callback);
            }

            @Override
            public void showCodeError(String code, String errorMsg) {
                callback.hideLoading();
                callback.onError(code, errorMsg);
            }

            @Override
            public void showMessage(String errorMsg) {
                callback.hideLoading();
                callback.onError("3011", errorMsg);
            }
        });
        callback.showLoading();
        final RedPacketInfo currentUser = RedPacket.getInstance().getRPInitRedPacketCallback().getCurrentUserInfo();
        RedPacket.getInstance().ensureRpToken(currentUser.currentUserId, new InitResultCallback() {
            @Override
            public void onTokenReady() {
                presenter.loadRedPacket(redPacketId);
            }

            @Override
            public void onSettingsReady() {
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.hideLoading();
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * 红包记录
     */
    public void startRecords(Activity activity) {
        WalletHelper.getInstance().openWallet(activity);
    }

    /**
     * Drops the send and user callbacks and any packet still loading, e.g. when the chat closes.
     */
    public void detach() {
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
    private void showPacket(FragmentActivity activity, final RedPacketInfo packetInfo, boolean isOpenNeed, final OpenCallback callback) {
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
                callback.onOpened(packetInfo);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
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
