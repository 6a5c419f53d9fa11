// Stand-in for the Umeng social SDK's UMSocialService (a plain sign-in): every platform grants the
// account set by the social.* keys of stubs.properties (each overridable by a System property).
// Callbacks come on the main thread.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class UMSocialService {
	private static Properties sSettings;

	private final SocializeEntity mEntity;
	private final EnumSet<SHARE_MEDIA> mAuthorized = EnumSet.noneOf(SHARE_MEDIA.class);

	UMSocialService(String descriptor) {
		mEntity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	/**
	 * The context is ignored, and no platform app or web page is opened; unlike the SDK, onError
	 * and onCancel are never called.
	 */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				synchronized (mAuthorized) {
					mAuthorized.add(platform);
				}
				Bundle value = new Bundle();
				value.putString("uid", setting("social.uid"));
				listener.onComplete(value, platform);
			}
		});
	}

	/** status 200 with the account's info once the platform is authorised, else -101 and no info */
	public void getPlatformInfo(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				Map<String, Object> info = new HashMap<String, Object>();
				boolean authorized;
				synchronized (mAuthorized) {
					authorized = mAuthorized.contains(platform);
				}
				if (authorized) {
					info.put("uid", setting("social.uid"));
					info.put("screen_name", setting("social.screen_name"));
					info.put("profile_image_url", setting("social.profile_image_url"));
				}
				listener.onComplete(authorized ? 200 : -101, info);
			}
		});
	}

	public void deleteOauth(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.SocializeClientListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				synchronized (mAuthorized) {
					mAuthorized.remove(platform);
				}
				listener.onComplete(200, mEntity);
			}
		});
	}

	private static void post(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}

	private static synchronized String setting(String key) {
		if (sSettings == null) {
			sSettings = new Properties();
			try {
				InputStream in = UMSocialService.class.getClassLoader().getResourceAsStream("stubs.properties");
				if (in != null) {
					try {
						sSettings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
					} finally {
						in.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return System.getProperty(key, sSettings.getProperty(key, ""));
	}
}
