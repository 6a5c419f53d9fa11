// Stand-in for the Umeng social SDK's UMQQSsoHandler: QQ sign-in handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
	private final String mAppId;
	private String mTargetUrl;

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(5602);
		mAppId = appId;
	}

	public void setTargetUrl(String url) {
		mTargetUrl = url;
	}
}
