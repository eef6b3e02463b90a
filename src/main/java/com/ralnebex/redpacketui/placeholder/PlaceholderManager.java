/*
 * Swaps a host view for a loading or error placeholder and back again. The public constructor
 * wraps the host in a ViewSwapper. Each show method inflates its layout once through the target,
 * keeps it, and asks the target to put it where the host was. restore hands the host back.
 */
package com.ralnebex.redpacketui.placeholder;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralnebex.redpacketui.ResourceIds;

public class PlaceholderManager {
	private PlaceholderTarget target;
	private View loadingView;
	private View errorView;

	public PlaceholderManager(View view) {
		this(new ViewSwapper(view));
	}

	private PlaceholderManager(PlaceholderTarget target) {
		this.target = target;
	}

	public void showError(String hint, View.OnClickListener clickListener) {
		if (errorView == null) {
			// The hint and the listener are applied only when the view is first inflated. Later
			// calls reuse the kept view, so a different hint or listener passed then has no
			// effect.
			errorView = target.inflate2(ResourceIds.LayoutRes.rp_error_page);
			TextView tvHint = (TextView) errorView.findViewById(ResourceIds.IdRes.tv_error_hint);

			if (!TextUtils.isEmpty(hint)) {
				tvHint.setText(hint);
			} else {
				Resources resources = this.target.getContext().getResources();
				String message = resources.getString(ResourceIds.StringRes.msg_error_page_hint);
				tvHint.setText(message);
			}

			if (clickListener != null) {
				errorView.setOnClickListener(clickListener);
			}
		}

		target.showView(errorView);
	}

	public void showLoading() {
		if (loadingView == null) {
			loadingView = target.inflate2(ResourceIds.LayoutRes.rp_loading);
		}

		target.showView(loadingView);
	}

	public void restore() {
		target.restore();
	}

}
