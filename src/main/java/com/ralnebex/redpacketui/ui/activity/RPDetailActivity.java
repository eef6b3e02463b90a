/*
 * Shows the detail of one red packet passed in through the intent. Advertisement packets go
 * straight to ADPacketFragment. Every other type is requested through RedPacketRecordPresenterImpl
 * while the loading view is shown. The presenter answers through one of the
 * RecordContract.RecordView methods, which removes the loading view and either adds a
 * single-packet or group detail fragment or toasts the error. The presenter is detached when the
 * activity is destroyed.
 */
package com.ralnebex.redpacketui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralnebex.redpacketsdk.api.PreferenceStore;
import com.ralnebex.redpacketsdk.bean.PageInfo;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.contract.RecordContract;
import com.ralnebex.redpacketsdk.presenter.impl.RedPacketRecordPresenterImpl;
import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.ui.base.RPBaseActivity;
import com.ralnebex.redpacketui.ui.fragment.ADPacketFragment;
import com.ralnebex.redpacketui.ui.fragment.GroupDetailFragment;
import com.ralnebex.redpacketui.ui.fragment.SingleDetailFragment;
import com.ralnebex.redpacketui.widget.RPTitleBar;

import java.util.ArrayList;

public class RPDetailActivity extends RPBaseActivity implements RecordContract.RecordView {
    RedPacketRecordPresenterImpl detailRequest;
    private RedPacketInfo packetInfo = new RedPacketInfo();

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Replaces the default empty instance with the caller's "red_packet_info" extra, so
        // without that extra the field becomes null.
        packetInfo = intent.getParcelableExtra("red_packet_info");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_activity_red_packet_detail;
    }

    @Override
    protected View getLoadingTargetView() {
        return findViewById(R.id.detail_fragment_container);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        RPTitleBar titleBar = (RPTitleBar) findViewById(R.id.title_bar);
        // With no owner name the subtitle row is hidden; otherwise the name is formatted into the
        // subtitle_content string.
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getOwnerName())) {
            titleBar.setSubTitleVisibility(View.GONE);
        } else {
            String subTitle = String.format(getString(R.string.subtitle_content), PreferenceStore.getInstance().getOwnerName());
            titleBar.setSubTitle(subTitle);
        }

        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        // Advertisement packets need no record request, because the fragment is built from the
        // parceled info alone. equals is called on redPacketType, so that field must be non-null.
        if (packetInfo.redPacketType.equals("advertisement")) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.detail_fragment_container, ADPacketFragment.newInstance(packetInfo))
                    .commitAllowingStateLoss();
        } else {
            // Requests the records with the packet id and the fixed arguments "", 0 and 12, and
            // attaches this activity as the view that receives the result. Loading then stays up
            // until one of the callbacks below hides it.
            detailRequest = new RedPacketRecordPresenterImpl();
            detailRequest.loadRecords(packetInfo.redPacketId, "", 0, 12);
            detailRequest.attachView(this);
            showLoading();
        }
    }

    @Override
    public void showRedPacketSummary(RedPacketInfo packetInfo/*红包基本信息*/) {
        hideLoading();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.detail_fragment_container, SingleDetailFragment.newInstance(packetInfo))
                .commitAllowingStateLoss();
    }

    @Override
    public void showRedPacketRecord(RedPacketInfo packetInfo/*红包基本信息*/, ArrayList<RedPacketInfo> records/*红包领取记录*/, PageInfo pageInfo/*分页信息*/) {
        hideLoading();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.detail_fragment_container, GroupDetailFragment.newInstance(packetInfo, records, pageInfo))
                .commitAllowingStateLoss();
    }

    @Override
    public void showCodeError(String code, String msg/*请求响应异常信息描述*/) {
        hideLoading();
        showToast(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the advertisement path, where no presenter was created. Detaching
        // and dropping the reference keeps the presenter from holding this activity.
        if (detailRequest != null) {
            detailRequest.onDetach(true);
            detailRequest = null;
        }
    }

    @Override
    protected boolean isStatusBarTintEnabled() {
        return false;
    }
}
