/*
 * Shows one modal prompt for payment and Alipay authorization outcomes, with the layout chosen by
 * a status code given to newInstance. The status and message go into the arguments Bundle, are
 * read back in onCreate, and drive initViews, which picks the title, the button labels, and
 * whether the cancel button and divider stay visible. Any click dismisses the dialog. Only the OK
 * button under statuses 1007, 1002 and 1008 reaches the PayConfirmCallback, which must be set with
 * setCallback beforehand. The callback is held only in a field, not in the arguments, so a
 * recreated instance has none until it is set again.
 */
package com.ralnebex.redpacketui.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralnebex.redpacketui.ResourceIds;

import java.lang.reflect.Field;

/**
 * 支付、授权提示框
 */
public class PayTipsDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String MESSAGE_KEY = "message";
    private static final String PAY_STATUS_KEY = "pay_status";

    private String message;
    private PayConfirmCallback callback;

    private Context mContext;
    /**
     * Stays "-1" only when there are no arguments; "-1" matches no explicit case, so it gets the
     * default single-button layout.
     */
    private String payStatus = "-1";

    /**
     * Status and message travel in the arguments so they are restored if the framework recreates
     * the fragment; the callback must be attached separately with setCallback.
     */
    public static PayTipsDialogFragment newInstance(String payStatus, String message) {
        PayTipsDialogFragment fragment = new PayTipsDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(MESSAGE_KEY, message);
        bundle.putString(PAY_STATUS_KEY, payStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Both attach overloads store the context, so mContext is set whichever one the platform
     * calls; initViews uses it for strings and colors.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature must be requested before the dialog gets its content, which happens
        // after this method, so the default title bar never takes space above the inflated layout.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            payStatus = getArguments().getString(PAY_STATUS_KEY);
            message = getArguments().getString(MESSAGE_KEY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // A transparent window background leaves only the inflated layout's own drawing
            // visible instead of the default dialog frame.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The configuration is reset before inflating so the strings resolved during inflation use
        // it.
        resetLocaleConfig();
        return inflater.inflate(ResourceIds.LayoutRes.rp_pay_tips_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View contentView) {
        View divider = contentView.findViewById(ResourceIds.IdRes.dialog_hint_divider);

        TextView btnOK = (TextView) contentView.findViewById(ResourceIds.IdRes.btn_ok);
        btnOK.setOnClickListener(this);
        TextView btnCancel = (TextView) contentView.findViewById(ResourceIds.IdRes.btn_cancel);
        btnCancel.setOnClickListener(this);

        TextView tvTitle = (TextView) contentView.findViewById(ResourceIds.IdRes.tv_title);
        TextView tvMsg = (TextView) contentView.findViewById(ResourceIds.IdRes.tv_msg);
        // Default title; the 1002, 1003, 1004, 1005 and 1008 cases replace it, and the rest keep
        // it.
        String title = mContext.getString(ResourceIds.StringRes.hint_title);
        switch (payStatus) {
            case "1006":
                // 不显示标题的提示
                tvTitle.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvMsg.getLayoutParams();
                // 38dp is converted to pixels for the current screen; at a density of 3.0 that is
                // 38 × 3 = 114 px, which makes up for the hidden title above the message.
                layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, getResources().getDisplayMetrics());
                tvMsg.setLayoutParams(layoutParams);
                btnCancel.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                btnOK.setText(ResourceIds.StringRes.btn_know);
                break;
            // Keeps the cancel button and divider, unlike 1006, so the user can decline the share.
            case "1007":
                // 不显示标题，确认按钮为分享
                tvTitle.setVisibility(View.GONE);
                LinearLayout.LayoutParams authLayoutParams = (LinearLayout.LayoutParams) tvMsg.getLayoutParams();
                authLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, getResources().getDisplayMetrics());
                tvMsg.setLayoutParams(authLayoutParams);
                btnOK.setText(ResourceIds.StringRes.ad_share);
                break;
            case "1002":
                // 支付宝授权提示，确认后发起授权
                title = mContext.getString(ResourceIds.StringRes.str_authorized_bind_ali_title);
                btnCancel.setText(ResourceIds.StringRes.btn_cancel);
                btnOK.setText(ResourceIds.StringRes.str_authorized);
                break;
            case "1003":
                // 查单错误
                title = mContext.getString(ResourceIds.StringRes.str_heck_ali_order_error_title);
                btnCancel.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                btnOK.setText(ResourceIds.StringRes.btn_know);
                break;
            case "1005":
                // 支付宝支付取消
                title = mContext.getString(ResourceIds.StringRes.str_ali_cancel_pay_title);
                btnCancel.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                btnOK.setText(ResourceIds.StringRes.btn_know);
                break;
            case "1004":
                // 支付宝支付失败
                title = mContext.getString(ResourceIds.StringRes.str_ali_pay_fail_title);
                btnCancel.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                btnOK.setText(ResourceIds.StringRes.btn_know);
                break;
            case "1008":
                // 解绑支付宝确认
                title = getString(ResourceIds.StringRes.tip_title_unbind_ali);
                btnOK.setText(getString(ResourceIds.StringRes.btn_unbind));
                btnOK.setTextColor(ContextCompat.getColor(mContext, ResourceIds.ColorRes.rp_top_red_color));
                btnCancel.setText(ResourceIds.StringRes.btn_cancel);
                break;
            // 1001 and every unlisted code, including the initial "-1", show one acknowledge
            // button with no cancel.
            case "1001":
            default:
                btnCancel.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                btnOK.setText(ResourceIds.StringRes.btn_know);
                break;
        }
        // The title is set after the switch so each case only changes the string; for 1006 and
        // 1007 it lands on a hidden view.
        tvTitle.setText(title);
        tvMsg.setText(message);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Dismissal happens first for both buttons; the state-loss variant avoids an exception if
        // the host has already saved its state.
        dismissAllowingStateLoss();
        if (v.getId() == ResourceIds.IdRes.btn_ok) {
            if (callback == null) {
                return;
            }
            // Only these statuses confirm an action; for every other status OK just closes, so a
            // callback never fires for them.
            switch (payStatus) {
                case "1007":
                    // 分享
                    callback.onPayConfirmed();
                    break;
                case "1002":
                    // 支付宝授权确认
                    callback.onPayConfirmed();
                    break;
                case "1008":
                    // 解绑确认
                    callback.onPayConfirmed();
                    break;
            }
        }
    }

    /**
     * Replaces the fragment's Resources configuration with a default one and passes the current
     * display metrics back unchanged, so only the configuration fields differ afterwards.
     */
    private void resetLocaleConfig() {
        Resources resources = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private child manager field after detaching, so a
            // later getChildFragmentManager call builds a new one instead of reusing the old
            // host's; any reflection failure is rethrown unchecked.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Must be called before the user clicks OK; a null callback makes onClick return after
     * dismissing.
     */
    public void setCallback(PayConfirmCallback callback) {
        this.callback = callback;
    }

    public interface PayConfirmCallback {
        void onPayConfirmed();
    }
}
