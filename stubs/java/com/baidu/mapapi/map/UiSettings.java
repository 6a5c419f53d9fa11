package com.baidu.mapapi.map;

// Stand-in for the Baidu map SDK's UiSettings.
public final class UiSettings {
	private boolean mCompassEnabled = true;

	public void setCompassEnabled(boolean enabled) {
		mCompassEnabled = enabled;
	}
}
