package com.talvirio.lpcy.hx;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.talvirio.lpcy.application.MyApplication;

/**
 * The app's chat helper: its settings model and notifier. A saved chat sign-in is resumed on
 * start, so a restarted app stays signed in to the chat as well.
 */
public class DemoHXSDKHelper extends HXSDKHelper {

	@Override
	public synchronized void onInit(Context context) {
		super.onInit(context);
		if (isLogined()) {
			MyApplication app = MyApplication.getInstance();
			EMChatManager.getInstance().login(app.getUserName(), app.getPassword(), new EMCallBack() {
				@Override
				public void onSuccess() {
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, String message) {
				}
			});
		}
	}

	@Override
	protected HXSDKModel createModel() {
		return new HXSDKModel(appContext);
	}

	@Override
	protected HXNotifier createNotifier() {
		return new HXNotifier(appContext);
	}
}
