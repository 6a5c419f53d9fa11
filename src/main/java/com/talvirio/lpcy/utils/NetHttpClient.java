package com.talvirio.lpcy.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talvirio.lpcy.R;

import org.apache.http.HttpEntity;

/**
 * 网络请求：服务器地址取自资源 server_base_url，请求体为JSON
 */
public class NetHttpClient {

	private static final AsyncHttpClient mClient = new AsyncHttpClient();

	private static String getAbsoluteUrl(Context context, String relativeUrl) {
		return context.getString(R.string.server_base_url) + relativeUrl;
	}

	public static void post(Context context, String relativeUrl, HttpEntity entity,
			AsyncHttpResponseHandler responseHandler) {
		mClient.post(context, getAbsoluteUrl(context, relativeUrl), entity, "application/json", responseHandler);
	}

	public static void postFile(Context context, String relativeUrl, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		mClient.post(context, getAbsoluteUrl(context, relativeUrl), params, responseHandler);
	}

	public static void cancel(Context context) {
		mClient.cancelRequests(context, true);
	}
}
