/*
 * Sends POST requests through one shared asynchronous client, building each URL from the
 * server_base_url string resource plus a relative path. Both post methods wrap the caller's
 * response handler in a dynamic proxy from held(). That proxy parks the handler in a static set
 * and forwards every interface call to it. The set entry is dropped on the main thread after the
 * forwarded sendFinishMessage call. cancel() stops the requests that were started with a given
 * Context.
 */
package com.talvirio.lpcy.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.talvirio.lpcy.R;

import org.apache.http.HttpEntity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 网络请求：服务器地址取自资源 server_base_url，请求体为JSON
 */
public class NetHttpClient {

	/**
	 * One client instance serves every call, so requests from all screens share the same client
	 * and its settings.
	 */
	private static final AsyncHttpClient mClient = new AsyncHttpClient();
	/**
	 * Synchronized because adds and removes can come from different threads. As a set, a handler
	 * passed twice is held once and leaves on its first finish.
	 */
	private static final Set<AsyncHttpResponseHandler> mPending = Collections.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	/**
	 * Plain concatenation with no separator added, so either the base string or relativeUrl must
	 * carry the slash between them.
	 */
	private static String getAbsoluteUrl(Context context, String relativeUrl) {
		return context.getString(R.string.server_base_url) + relativeUrl;
	}

	public static void post(Context context, String relativeUrl, HttpEntity entity,
			AsyncHttpResponseHandler responseHandler) {
		// The entity is sent as given with an application/json content type; the client only ever
		// sees the proxy, not the handler itself.
		mClient.post(context, getAbsoluteUrl(context, relativeUrl), entity, "application/json", held(responseHandler));
	}

	public static void postFile(Context context, String relativeUrl, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// Parameters go in a RequestParams object and no content type is given here, unlike
		// post().
		mClient.post(context, getAbsoluteUrl(context, relativeUrl), params, held(responseHandler));
	}

	/**
	 * async-http 1.4.4 posts the callbacks through a Handler that holds the response handler weakly, so a GC
	 * before they run loses the answer: the handler is held until its finish message has run.
	 */
	private static ResponseHandlerInterface held(final AsyncHttpResponseHandler handler) {
		mPending.add(handler);
		return (ResponseHandlerInterface) Proxy.newProxyInstance(NetHttpClient.class.getClassLoader(),
				new Class<?>[] { ResponseHandlerInterface.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						// Exceptions thrown by the real handler are unwrapped from
						// InvocationTargetException, so callers of the proxy see the original
						// throwable.
						try {
							return method.invoke(handler, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						} finally {
							// Being in finally, the entry is released even when sendFinishMessage
							// throws; it is released only through this call.
							if ("sendFinishMessage".equals(method.getName())) {
								// Posting instead of removing at once defers the removal until
								// messages already queued on the main looper have run.
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										mPending.remove(handler);
									}
								});
							}
						}
					}
				});
	}

	/**
	 * Cancels, interrupting them if running, the requests that were started with this Context.
	 */
	public static void cancel(Context context) {
		mClient.cancelRequests(context, true);
	}
}
