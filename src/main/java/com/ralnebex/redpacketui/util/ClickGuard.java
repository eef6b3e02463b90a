package com.ralnebex.redpacketui.util;

public class ClickGuard {
	public static long lastClickTime;
	private final static long MIN_CLICK_INTERVAL = 500;

	public static boolean isFastClick() {
		long currentTime = System.currentTimeMillis();
		// a click within MIN_CLICK_INTERVAL of the last accepted one counts as a fast click
		if (currentTime - lastClickTime > 0 && currentTime - lastClickTime < MIN_CLICK_INTERVAL) {
			return true;
		}
		// Only accepted clicks move the window. A clock that went backwards counts as accepted.
		lastClickTime = currentTime;
		return false;
	}
}
