/*
 * Shows the current user's red packet records, starting with the received list. initViews reads
 * the current user from the init callback and sets up the title bar, including a lazily built
 * popup that switches the container between sent and received record fragments. It then asks
 * RedPacket.ensureRpToken for a token, with this activity as the callback. onTokenReady adds the
 * received-records fragment, and onError uses loadStage to choose between a full retry screen and
 * a toast.
 */
package com.ralnebex.redpacketui.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralnebex.redpacketsdk.InitResultCallback;
import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketsdk.api.PreferenceStore;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.ui.base.RPBaseActivity;
import com.ralnebex.redpacketui.ui.fragment.ReceivedRecordFragment;
import com.ralnebex.redpacketui.ui.fragment.SendRecordFragment;
import com.ralnebex.redpacketui.widget.ChooseRecordPopupWindow;
import com.ralnebex.redpacketui.widget.RPTitleBar;

/**
 * 交易记录
 */
public class RPRecordActivity extends RPBaseActivity implements InitResultCallback {
    private String userId;
    private String userToken;
    private String packetId;
    private RPTitleBar titleBar;
    private ChooseRecordPopupWindow choosePopup;
    private ProgressBar progressBar;

    private int popupYOffset; // 气泡窗口的y位置

    private int loadStage = 0; // 0:第一次刷新  1:第二次刷新

    @Override
    protected int getLayoutId() {
        return R.layout.rp_activity_record;
    }

    @Override
    protected View getLoadingTargetView() {
        return findViewById(R.id.target_layout);
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // 获取userId,userToken
        RedPacketInfo info = RedPacket.getInstance().getRPInitRedPacketCallback().getCurrentUserInfo();
        // The three fields are filled from the init callback's current-user record as assigned
        // here. packetId is passed unchanged to ensureRpToken, and userId and userToken go to the
        // record fragments.
        packetId = info.currentUserId;
        userId = info.currentNickname;
        userToken = info.currentAvatarUrl;

        titleBar = (RPTitleBar) findViewById(R.id.title_bar);
        // 7dp converted to pixels, used both as the horizontal inset and as the extra gap below
        // the title bar; at density 3.0 it is 21 px.
        final int dimen = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7.0f,
                mContext.getResources().getDisplayMetrics());
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        titleBar.setSubTitleVisibility(View.GONE);

        titleBar.setRightImageLayoutVisibility(View.GONE);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        titleBar.setRightTextLayoutVisibility(View.VISIBLE);
        titleBar.setRightTextLayoutClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The popup is built on the first tap and then reused. popupYOffset is measured
                // only at that moment, as the title bar's top on screen plus its height.
                if (choosePopup == null) {
                    choosePopup = new ChooseRecordPopupWindow(mContext, new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) { // 发出/收到
                            VdsAgent.onClick(this, v);
                            // Either choice replaces the fragment in the container and changes the
                            // title; any click dismisses the popup.
                            if (v.getId() == R.id.tv_choose_send) {
                                titleBar.setTitle(mContext.getString(R.string.money_send_text));
                                SendRecordFragment sendFragment = SendRecordFragment.newInstance(userId, userToken);
                                getSupportFragmentManager().beginTransaction().replace(R.id.record_fragment_container, sendFragment).commit();
                            }
                            if (v.getId() == R.id.tv_choose_received) {
                                titleBar.setTitle(mContext.getString(R.string.money_received_text));
                                ReceivedRecordFragment receivedFragment = ReceivedRecordFragment.newInstance(userId, userToken);
                                getSupportFragmentManager().beginTransaction().replace(R.id.record_fragment_container, receivedFragment).commit();
                            }
                            choosePopup.dismiss();
                        }
                    });
                    int location[] = new int[2];
                    titleBar.getLocationOnScreen(location);
                    popupYOffset = location[1] + titleBar.getHeight();
                }

                // With the title bar at y=72 and 144 px tall, popupYOffset is 216, so at 21 px per
                // 7dp the popup sits 21 px in from the end edge at y=237.
                choosePopup.showAtLocation(titleBar, Gravity.END | Gravity.TOP, dimen, popupYOffset + dimen);
                // When its class check passes, the GrowingIO agent receives the same
                // showAtLocation arguments.
                if (VdsAgent.isRightClass("com/ralnebex/redpacketui/widget/ChooseRecordPopupWindow", "showAtLocation",
                        "(Landroid/view/View;III)V", "android/widget/PopupWindow")) {
                    VdsAgent.showAtLocation((PopupWindow) choosePopup, titleBar, Gravity.END | Gravity.TOP, dimen, popupYOffset + dimen);
                }
            }
        });
        // 最开始加载领取记录
        showLoading();
        // The token result comes back to onTokenReady or onError on this activity.
        RedPacket.getInstance().ensureRpToken(packetId, this);
    }

    private void updateSubTitle() {
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getOwnerName())) {
            titleBar.setSubTitleVisibility(View.GONE);
        } else {
            titleBar.setSubTitleVisibility(View.VISIBLE);
            String subTitle = String.format(getString(R.string.subtitle_content), PreferenceStore.getInstance().getOwnerName());
            titleBar.setSubTitle(subTitle);
        }
    }

    public void hideProgress() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void showProgress() {
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean isStatusBarTintEnabled() {
        return true;
    }

    @Override
    public void onTokenReady() {
        hideLoading();
        // The fragment is skipped if the activity is already finishing. commitAllowingStateLoss
        // tolerates a callback that arrives after state has been saved.
        if (!isFinishing()) {
            ReceivedRecordFragment receivedFragment = ReceivedRecordFragment.newInstance(userId, userToken);
            getSupportFragmentManager().beginTransaction().add(R.id.record_fragment_container, receivedFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onError(String code, String message) {
        // loadStage starts at 0, is set to 1 here and is never reset, so only the first error
        // shows the full retry screen. Every later error, such as one after pressing retry, hides
        // the small progress bar and toasts the message.
        if (loadStage == 0) {
            hideLoading();
            loadStage = 1;
            setLoadingWithAction(true, "", new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Retry shows only the small progress bar and repeats the token request with
                    // the same packetId.
                    showProgress();
                    RedPacket.getInstance().ensureRpToken(packetId, RPRecordActivity.this);
                }
            });
        } else {
            hideProgress();
            showToast(message);
        }
    }

    @Override
    public void onSettingsReady() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops outstanding RedPacket work and clears the stored Ali account when the page is
        // destroyed.
        RedPacket.getInstance().cancel();
        PreferenceStore.getInstance().setAliAccount("");
    }
}
