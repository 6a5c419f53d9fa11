package com.talvirio.lpcy.hx;

import android.content.Context;
import android.text.TextUtils;

import com.talvirio.lpcy.application.MyApplication;

/**
 * 环信帮助类基类: holds the app context, the settings model and the new-message notifier.
 * There is one instance, created by DemoHXSDKHelper's constructor.
 */
public abstract class HXSDKHelper {
	private static HXSDKHelper me = null;

	protected Context appContext = null;
	protected HXSDKModel hxModel = null;
	protected HXNotifier notifier = null;

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	public synchronized void onInit(Context context) {
		appContext = context.getApplicationContext();
		hxModel = createModel();
		notifier = createNotifier();
	}

	protected abstract HXSDKModel createModel();

	protected abstract HXNotifier createNotifier();

	public HXSDKModel getModel() {
		return hxModel;
	}

	public HXNotifier getNotifier() {
		return notifier;
	}

	/**
	 * 是否登录过: a chat user name and password are saved.
	 */
	public boolean isLogined() {
		MyApplication app = MyApplication.getInstance();
		return !TextUtils.isEmpty(app.getUserName()) && !TextUtils.isEmpty(app.getPassword());
	}
}
