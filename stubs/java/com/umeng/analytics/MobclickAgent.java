// Stand-in for the Umeng analytics MobclickAgent: records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	/**
	 * Drops the event; Umeng's agent counts it as custom.
	 */
	public static void onEvent(Context context, String eventId) {
	}

	public static void onProfileSignIn(String userId) {
	}

	public static void onProfileSignOff() {
	}

	public static void openActivityDurationTrack(boolean track) {
	}
}
