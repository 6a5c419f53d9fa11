/*
 * Common base for the app's screens. onCreate removes the window title, keeps the soft keyboard
 * hidden on entry and registers the activity with MyApplication. Subclasses set their layout, call
 * initTitleBar with a Type that picks which title-bar views are visible, and implement initView. A
 * touch-down outside a focused EditText hides the keyboard, and onResume/onPause report the
 * session and page name to Umeng analytics.
 */
package com.talvirio.lpcy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.talvirio.lpcy.application.MyApplication;

public abstract class BaseActivity extends Activity {
	protected LinearLayout mLeftView;
	protected TextView mTitleView;
	protected TextView mSubTitleView;
	protected ImageView mRightLeftView;
	protected ImageView mRightRightView;
	protected TextView mRightTextView;
	protected ImageView mLeftBackView;

	/**
	 * Set in onCreate; AboutActivity and AddGroupActivity declare their own mContext, which
	 * shadows this one inside those classes.
	 */
	protected Context mContext;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mContext = BaseActivity.this;
		MyApplication.getInstance().addActivity(this);
	}

	/**
	 * Must run after setContentView: every view is looked up by id and used without a null check,
	 * so the layout must contain all seven ids.
	 */
	protected void initTitleBar(Type type) {
		mLeftView = (LinearLayout) findViewById(R.id.iv_left_icon);
		mRightLeftView = (ImageView) findViewById(R.id.iv_right_icon2);
		mRightRightView = (ImageView) findViewById(R.id.iv_right_icon);
		mTitleView = (TextView) findViewById(R.id.tv_title);
		mSubTitleView = (TextView) findViewById(R.id.tv_sub_title);
		mRightTextView = (TextView) findViewById(R.id.tv_right);
		mLeftBackView = (ImageView) findViewById(R.id.iv_left_back);
		// The back arrow finishes the activity whatever the Type; the Type only decides whether
		// the arrow is visible.
		mLeftBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// The title is shown for every Type. The switch only toggles the logo area, the two right
		// icons, the right text and the back arrow; for example, BACK_AND_ALLRIGHT_IMAGE shows the
		// arrow and both icons, while LOGO shows only the logo area.
		mTitleView.setVisibility(View.VISIBLE);
		switch (type) {
		case BACK:
			mLeftView.setVisibility(View.GONE);
			mRightLeftView.setVisibility(View.GONE);
			mRightRightView.setVisibility(View.GONE);
			mRightTextView.setVisibility(View.GONE);
			mLeftBackView.setVisibility(View.VISIBLE);
			break;

		case BACK_AND_RIGHTRIGHT_IMAGE:
			mLeftView.setVisibility(View.GONE);
			mRightLeftView.setVisibility(View.GONE);
			mRightRightView.setVisibility(View.VISIBLE);
			mRightTextView.setVisibility(View.GONE);
			mLeftBackView.setVisibility(View.VISIBLE);
			break;
		case BACK_AND_LEFTRIGHT_IMAGE:
			mLeftView.setVisibility(View.GONE);
			mRightLeftView.setVisibility(View.VISIBLE);
			mRightRightView.setVisibility(View.GONE);
			mRightTextView.setVisibility(View.GONE);
			mLeftBackView.setVisibility(View.VISIBLE);
			break;
		case BACK_AND_ALLRIGHT_IMAGE:
			mLeftView.setVisibility(View.GONE);
			mRightLeftView.setVisibility(View.VISIBLE);
			mRightRightView.setVisibility(View.VISIBLE);
			mRightTextView.setVisibility(View.GONE);
			mLeftBackView.setVisibility(View.VISIBLE);
			break;
		case BACK_AND_RIGHT_TEXT:
			mLeftView.setVisibility(View.GONE);
			mRightLeftView.setVisibility(View.GONE);
			mRightRightView.setVisibility(View.GONE);
			mRightTextView.setVisibility(View.VISIBLE);
			mLeftBackView.setVisibility(View.VISIBLE);
			break;
		case LOGO:
			mLeftView.setVisibility(View.VISIBLE);
			mRightLeftView.setVisibility(View.GONE);
			mRightRightView.setVisibility(View.GONE);
			mRightTextView.setVisibility(View.GONE);
			mLeftBackView.setVisibility(View.GONE);
			break;
		case LOGO_AND_RIGHTRIGHT_IMAGE:
			mLeftView.setVisibility(View.VISIBLE);
			mRightLeftView.setVisibility(View.GONE);
			mRightRightView.setVisibility(View.VISIBLE);
			mRightTextView.setVisibility(View.GONE);
			mLeftBackView.setVisibility(View.GONE);
			break;
		case LOGO_AND_LEFTRIGHT_IMAGE:
			mLeftView.setVisibility(View.VISIBLE);
			mRightLeftView.setVisibility(View.VISIBLE);
			mRightRightView.setVisibility(View.GONE);
			mRightTextView.setVisibility(View.GONE);
			mLeftBackView.setVisibility(View.GONE);
			break;
		case LOGO_AND_ALLRIGHT_IMAGE:
			mLeftView.setVisibility(View.VISIBLE);
			mRightLeftView.setVisibility(View.VISIBLE);
			mRightRightView.setVisibility(View.VISIBLE);
			mRightTextView.setVisibility(View.GONE);
			mLeftBackView.setVisibility(View.GONE);
			break;

		case LOGO_AND_RIGHT_TEXT:
			mLeftView.setVisibility(View.VISIBLE);
			mRightLeftView.setVisibility(View.GONE);
			mRightRightView.setVisibility(View.GONE);
			mRightTextView.setVisibility(View.VISIBLE);
			mLeftBackView.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	protected abstract void initView();

	protected enum Type {
		BACK, BACK_AND_ALLRIGHT_IMAGE, BACK_AND_LEFTRIGHT_IMAGE, BACK_AND_RIGHTRIGHT_IMAGE, BACK_AND_RIGHT_TEXT, LOGO, LOGO_AND_ALLRIGHT_IMAGE, LOGO_AND_LEFTRIGHT_IMAGE, LOGO_AND_RIGHTRIGHT_IMAGE, LOGO_AND_RIGHT_TEXT,
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, so the keyboard is hidden once per gesture; the event is
		// still dispatched normally afterwards, so the tapped view still receives it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();

			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only when an EditText has focus and the touch lies strictly inside neither axis
	 * of its window bounds. For example, with an EditText at (20,100) sized 300x48, the bounds are
	 * x in (20,320) and y in (100,148): a touch at (50,120) keeps the keyboard, while (50,200), or
	 * (20,120) on the edge, hides it.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		// No focus, or focus on a view that is not an EditText, never hides the keyboard.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The simple class name serves as the page name, so each subclass is counted as its own
		// page between onResume and onPause.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
}
