// Stand-in for the Easemob chat SDK's EMChatOptions: notification settings, kept as set.
package com.easemob.chat;

/**
 * These flags are only stored; unlike the SDK, nothing here shows notifications, plays sounds or
 * vibrates.
 */
public class EMChatOptions {
	private boolean mShowNotificationInBackground = true;
	private boolean mNotificationEnable = true;
	private boolean mNoticeBySound = true;
	private boolean mNoticedByVibrate = true;
	private boolean mUseSpeaker = true;

	public void setShowNotificationInBackgroud(boolean show) {
		mShowNotificationInBackground = show;
	}

	public void setNotificationEnable(boolean enable) {
		mNotificationEnable = enable;
	}

	public void setNoticeBySound(boolean sound) {
		mNoticeBySound = sound;
	}

	public void setNoticedByVibrate(boolean vibrate) {
		mNoticedByVibrate = vibrate;
	}

	public void setUseSpeaker(boolean useSpeaker) {
		mUseSpeaker = useSpeaker;
	}
}
