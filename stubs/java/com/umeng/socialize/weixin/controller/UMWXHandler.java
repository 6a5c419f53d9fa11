// Stand-in for the Umeng social SDK's UMWXHandler: WeChat (or WeChat moments) handler.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	private final String mAppId;
	private boolean mToCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
		super(5604);
		mAppId = appId;
	}

	public UMWXHandler setToCircle(boolean toCircle) {
		mToCircle = toCircle;
		return this;
	}
}
