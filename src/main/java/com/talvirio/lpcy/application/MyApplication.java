/*
 * Holds the Application instance and the sign-in state: server user id, token, chat user name and
 * password live in the login_info preferences, each setter committing at once and logout removing
 * all four. It also records activities passed to addActivity so removeAllActivity can finish them
 * together, and keeps one RoadBookEditMapActivity reference that removeRoadBookEditMapActivity
 * finishes and clears. onCreate stores instance before initialising the chat helper, which reads
 * the saved sign-in through getInstance.
 */
package com.talvirio.lpcy.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.talvirio.lpcy.RoadBookEditMapActivity;
import com.talvirio.lpcy.hx.DemoHXSDKHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the sign-in (server user id and token, chat user name and password) in
 * SharedPreferences so a restart stays signed in, and tracks the open activities.
 */
public class MyApplication extends Application {
	public static final String PREFERENCE_NAME = "login_info";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_HX_USERNAME = "hx_username";
	private static final String KEY_HX_PASSWORD = "hx_password";

	private static MyApplication instance;
	// 当前用户nickname
	public static String currentUserNick = "";

	public RoadBookEditMapActivity mRoadBookEditMapActivity;
	private List<Activity> mActivityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before DemoHXSDKHelper.onInit, which calls getInstance to check and resume the
		// saved chat sign-in.
		instance = this;
		new DemoHXSDKHelper().onInit(this);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	private SharedPreferences getLoginPreferences() {
		return getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public int getLoginUserId() {
		// 0 when no user id has been saved; getLoginToken likewise returns an empty string when no
		// token is stored.
		return getLoginPreferences().getInt(KEY_USER_ID, 0);
	}

	public void setLoginUserId(int userId) {
		getLoginPreferences().edit().putInt(KEY_USER_ID, userId).commit();
	}

	public String getLoginToken() {
		return getLoginPreferences().getString(KEY_TOKEN, "");
	}

	public void setLoginToken(String token) {
		getLoginPreferences().edit().putString(KEY_TOKEN, token).commit();
	}

	/** 环信用户名 */
	public String getUserName() {
		// null when nothing is saved; HXSDKHelper.isLogined treats null and empty alike.
		return getLoginPreferences().getString(KEY_HX_USERNAME, null);
	}

	public void setUserName(String username) {
		getLoginPreferences().edit().putString(KEY_HX_USERNAME, username).commit();
	}

	/** 环信密码 */
	public String getPassword() {
		return getLoginPreferences().getString(KEY_HX_PASSWORD, null);
	}

	public void setPassword(String password) {
		getLoginPreferences().edit().putString(KEY_HX_PASSWORD, password).commit();
	}

	/**
	 * Signs the chat out and clears the saved sign-in, then reports onSuccess (callback may be null).
	 */
	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout();
		// commit writes synchronously, so the cleared sign-in is on disk before the callback runs.
		getLoginPreferences().edit().remove(KEY_USER_ID).remove(KEY_TOKEN)
				.remove(KEY_HX_USERNAME).remove(KEY_HX_PASSWORD).commit();
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public void addActivity(Activity activity) {
		mActivityList.add(activity);
	}

	/** 关闭所有打开的页面 */
	public void removeAllActivity() {
		// Activities already finishing are skipped, and the list is emptied afterwards either way.
		for (Activity activity : mActivityList) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		mActivityList.clear();
	}

	public void removeRoadBookEditMapActivity() {
		if (mRoadBookEditMapActivity != null) {
			mRoadBookEditMapActivity.finish();
			mRoadBookEditMapActivity = null;
		}
	}
}
