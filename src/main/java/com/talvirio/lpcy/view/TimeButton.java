/*
 * A button that counts down in whole seconds. start() disables it and writes the remaining seconds
 * followed by mTextAfter; the timer's finish re-enables it and writes mTextBefore. The host calls
 * onDestroy to cancel a running timer.
 */
package com.talvirio.lpcy.view;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 倒计时按钮：start()后不可点击并显示剩余秒数，结束后恢复
 */
public class TimeButton extends Button {

	private String mTextAfter = "";
	private String mTextBefore = "";
	/**
	 * Countdown length in milliseconds, 60 seconds by default, read at the next start().
	 */
	private long mLenght = 60 * 1000;
	private CountDownTimer mTimer;

	public TimeButton(Context context) {
		super(context);
	}

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onCreate(Bundle savedInstanceState) {
		// 倒计时不跨越界面重建，每次都从可点击状态开始
		setEnabled(true);
	}

	public void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	public TimeButton setTextAfter(String textAfter) {
		mTextAfter = textAfter;
		return this;
	}

	public TimeButton setTextBefore(String textBefore) {
		mTextBefore = textBefore;
		// While a countdown runs, the new text is only stored and appears when the countdown
		// finishes.
		if (mTimer == null) {
			setText(textBefore);
		}
		return this;
	}

	public TimeButton setLenght(long lenght) {
		mLenght = lenght;
		return this;
	}

	public void start() {
		// Cancels any earlier timer first, so two countdowns never write to the same button.
		onDestroy();
		setEnabled(false);
		setText(mLenght / 1000 + mTextAfter);
		mTimer = new CountDownTimer(mLenght, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up: 59001 ms left shows 60, and 58999 ms shows 59.
				setText((millisUntilFinished + 999) / 1000 + mTextAfter);
			}

			@Override
			public void onFinish() {
				mTimer = null;
				setEnabled(true);
				setText(mTextBefore);
			}
		};
		mTimer.start();
	}
}
