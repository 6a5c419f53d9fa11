/*
 * Error logging: String.valueOf turns a null message into the text "null" before it reaches Log.e,
 * and the one-argument form uses the tag lpcy.
 */
package com.talvirio.lpcy.utils;

import android.util.Log;

public class MyLogUtil {

	private static final String TAG = "lpcy";

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
