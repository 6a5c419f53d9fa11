// Stand-in for the Umeng social SDK's QZoneSsoHandler: QZone sign-in handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
	private final String mAppId;

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		super(5603);
		mAppId = appId;
	}
}
