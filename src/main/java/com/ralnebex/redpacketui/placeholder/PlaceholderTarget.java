/*
 * Contract for swapping a host view with inflated replacement views and restoring it.
 */
package com.ralnebex.redpacketui.placeholder;

import android.content.Context;
import android.view.View;

public interface PlaceholderTarget {
	View getCurrentView();

	void restore();

	void showView(View view);

	View inflate2(int layoutRes);

	Context getContext();

	View getView();
}
