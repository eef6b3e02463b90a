/*
 * Replaces a host view in its parent with another view, at the same child index and with the
 * host's layout params, and restore puts the host back. init captures the parent, index and params
 * on the first showView, so by then the host must be attached or reachable from a content root.
 */
package com.ralnebex.redpacketui.placeholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewSwapper implements PlaceholderTarget {
	private View view;
	private View currentView;
	private ViewGroup parent;
	private ViewGroup.LayoutParams layoutParams;
	private int childIndex;

	public ViewSwapper(View view) {
		this.view = view;
	}

	private void init() {
		this.layoutParams = view.getLayoutParams();

		if (view.getParent() != null) {
			this.parent = (ViewGroup) view.getParent();
		} else {
			// A detached host falls back to the root's android.R.id.content container. childIndex
			// stays 0 if the host is not found among that container's children.
			this.parent = (ViewGroup) view.getRootView().findViewById(android.R.id.content);
		}

		int count = parent.getChildCount();
		for (int index = 0; index < count; index++) {
			if (view == parent.getChildAt(index)) {
				this.childIndex = index;
				break;
			}
		}

		this.currentView = view;
	}

	@Override
	public void restore() {
		showView(view);
	}

	@Override
	public void showView(View newView) {
		if (parent == null) {
			init();
		}

		currentView = newView;
		// When the slot already holds newView, nothing is removed or re-added. A view still
		// attached elsewhere is detached first, because addView rejects a child that already has a
		// parent.
		if (parent.getChildAt(childIndex) != newView) {
			ViewGroup parent = (ViewGroup) newView.getParent();
			if (parent != null) { // remove from parent
				parent.removeView(newView);
			}
			this.parent.removeViewAt(childIndex);
			this.parent.addView(newView, childIndex, layoutParams);
		}
	}

	@Override
	public View inflate2(int layoutRes) {
		LayoutInflater inflater = LayoutInflater.from(this.view.getContext());
		// With a null root, the layout's root params are not applied. showView supplies the host's
		// params instead.
		return inflater.inflate(layoutRes, null);
	}

	@Override
	public View getCurrentView() {
		return currentView;
	}

	@Override
	public Context getContext() {
		return view.getContext();
	}

	@Override
	public View getView() {
		return view;
	}
}
