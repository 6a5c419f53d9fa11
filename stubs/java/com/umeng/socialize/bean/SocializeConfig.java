// Stand-in for the Umeng social SDK's SocializeConfig: the shared list of platform sign-in handlers.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {
	private static final SocializeConfig sConfig = new SocializeConfig();

	private final List<UMSsoHandler> mSsoHandlers = new ArrayList<UMSsoHandler>();
	private String mSinaCallbackUrl;

	public static SocializeConfig getSocializeConfig() {
		return sConfig;
	}

	public synchronized void setSinaCallbackUrl(String url) {
		mSinaCallbackUrl = url;
	}

	public synchronized void setSsoHandler(UMSsoHandler handler) {
		mSsoHandlers.add(handler);
	}

	public synchronized UMSsoHandler getSsoHandler(int requestCode) {
		for (UMSsoHandler handler : mSsoHandlers) {
			if (handler.getRequestCode() == requestCode) {
				return handler;
			}
		}
		return null;
	}
}
