/*
 * Hosts the send-red-packet screen for the packet info passed under "red_packet_info". chatType
 * picks the fragment: 1 adds SendSinglePacketFragment, 2 adds SendGroupPacketFragment plus a group
 * title, and any other value adds none. As a PacketLoader, loadPacket runs RedPacket.ensureRpToken
 * with packetId and forwards the token result to an optional ActionCallback. initViews calls it
 * once with no callback, so the token request starts when the screen opens. onDestroy cancels
 * outstanding RedPacket work.
 */
package com.ralnebex.redpacketui.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralnebex.redpacketsdk.ActionCallback;
import com.ralnebex.redpacketsdk.InitResultCallback;
import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketsdk.api.PreferenceStore;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.callback.PacketLoader;
import com.ralnebex.redpacketui.ui.base.RPBaseActivity;
import com.ralnebex.redpacketui.ui.fragment.SendGroupPacketFragment;
import com.ralnebex.redpacketui.ui.fragment.SendSinglePacketFragment;
import com.ralnebex.redpacketui.widget.RPTitleBar;

public class RPRedPacketActivity extends RPBaseActivity implements PacketLoader {

    private RPTitleBar titleBar;
    private String packetId;

    @Override
    protected void readArguments(Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_activity_red_packet;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        final RedPacketInfo packetInfo = getIntent().getParcelableExtra("red_packet_info");
        // 获取packetId
        packetId = packetInfo.senderId;
        // 1: single chat, 2: group chat
        int type = packetInfo.chatType;
        if (type == 1) {
            SendSinglePacketFragment singleFragment = SendSinglePacketFragment.newInstance(packetInfo);
            getSupportFragmentManager().beginTransaction().add(R.id.money_fragment_container,
                    singleFragment).commit();
        } else if (type == 2) {
            SendGroupPacketFragment groupFragment = SendGroupPacketFragment.newInstance(packetInfo);
            getSupportFragmentManager().beginTransaction().add(R.id.money_fragment_container,
                    groupFragment).commit();
        }

        titleBar = (RPTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The keyboard is hidden before finishing so it does not stay on screen after the
                // page closes.
                hideKeyboard();
                finish();
            }
        });

        // Only group chats change the title; other types keep whatever title the bar already has.
        if (type == 2) {
            titleBar.setTitle(getString(R.string.title_send_group_money));
        }
        titleBar.setSubTitleVisibility(View.GONE);
        titleBar.setRightImageLayoutVisibility(View.GONE);

        // With a null callback the token is requested up front and its outcome is ignored here.
        loadPacket(null);
    }

    private void refreshSubTitle(RPTitleBar titleBar) {
        if (titleBar == null) {
            return;
        }
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getOwnerName())) {
            titleBar.setSubTitleVisibility(View.GONE);
        } else {
            titleBar.setSubTitleVisibility(View.VISIBLE);
            String subTitle = String.format(getString(R.string.subtitle_content), PreferenceStore.getInstance().getOwnerName());
            titleBar.setSubTitle(subTitle);
        }
    }

    @Override
    public void loadPacket(final ActionCallback callback) {
        // Success maps to onSuccess, and failure maps to onError with the same code and message.
        // Both are skipped when callback is null, and onSettingsReady does nothing.
        RedPacket.getInstance().ensureRpToken(packetId, new InitResultCallback() {
            @Override
            public void onTokenReady() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(String code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onSettingsReady() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RedPacket.getInstance().cancel();
    }

    @Override
    protected boolean isStatusBarTintEnabled() {
        return false;
    }
}
