/*
 * Reads and writes the chat message settings in the hx_settings preferences, opening them on each
 * call through the context given to the constructor.
 */
package com.talvirio.lpcy.hx;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 环信消息设置, kept in SharedPreferences.
 */
public class HXSDKModel {
	public static final String PREFERENCE_NAME = "hx_settings";
	private static final String KEY_MSG_SPEAKER = "setting_msg_speaker";
	private static final String KEY_MSG_NOTIFICATION = "setting_msg_notification";

	private Context mContext;

	public HXSDKModel(Context context) {
		mContext = context;
	}

	private SharedPreferences getPreferences() {
		return mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/** 是否用扬声器播放语音, default true */
	public boolean getSettingMsgSpeaker() {
		return getPreferences().getBoolean(KEY_MSG_SPEAKER, true);
	}

	public void setSettingMsgNotification(boolean enabled) {
		// commit saves before returning, so a read right after sees the new value.
		getPreferences().edit().putBoolean(KEY_MSG_NOTIFICATION, enabled).commit();
	}
}
