/*
 * Builds a focusable, wrap-content popup offering two choices, sent and received records, and
 * sends clicks on both to the one listener passed in, so that listener must tell them apart by the
 * clicked view.
 */
package com.ralnebex.redpacketui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralnebex.redpacketui.ResourceIds;

/**
 * 红包记录（发出/收到）选择弹窗
 */

public class ChooseRecordPopupWindow extends PopupWindow {

	public ChooseRecordPopupWindow(Context context, View.OnClickListener onClickListener) {
		super(context);
		LayoutInflater inflater= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(ResourceIds.LayoutRes.rp_choose_record_popup_layout, null);
		TextView tv_send = (TextView) view.findViewById(ResourceIds.IdRes.tv_choose_send);
		TextView tv_received = (TextView) view.findViewById(ResourceIds.IdRes.tv_choose_received);
		tv_send.setOnClickListener(onClickListener);
		tv_received.setOnClickListener(onClickListener);

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup take key input, such as back, while it is shown.
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x0bffffff);
		setBackgroundDrawable(dw);
	}
}
