/*
 * Shared setup for fragment-hosting screens: onCreate hides the title bar and the soft keyboard,
 * keeps the activity as mContext and registers it with MyApplication so removeAllActivity can
 * finish it, while onResume and onPause report each session to Umeng analytics.
 */
package com.talvirio.lpcy;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.talvirio.lpcy.application.MyApplication;

/**
 * Base for the screens that host fragments; the FragmentActivity counterpart of BaseActivity.
 * Page statistics are left to the fragments.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// STATE_HIDDEN keeps the keyboard closed when the screen opens, even if a text field takes
		// focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mContext = BaseFragmentActivity.this;
		MyApplication.getInstance().addActivity(this);
	}

	/**
	 * Not called by this base; a subclass calls it itself after setContentView so the views exist.
	 */
	protected abstract void initView();

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
