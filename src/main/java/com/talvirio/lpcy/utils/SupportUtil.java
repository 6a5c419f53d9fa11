/*
 * Sends a support operation on an item to the server and reports the outcome. supportRoadBook
 * builds a JSON request holding the logged-in user's id and token, a fixed type of 1, the caller's
 * operation type and item id, then posts it asynchronously. Only a reply whose ret_code is "0"
 * reaches supportCallBack; empty replies, other codes and network failures show a toast instead.
 */
package com.talvirio.lpcy.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talvirio.lpcy.R;
import com.talvirio.lpcy.application.MyApplication;
import com.talvirio.lpcy.vo.RegistResultVo;
import com.talvirio.lpcy.vo.SupportRequestVo;

import org.apache.http.entity.StringEntity;

public class SupportUtil {
	/**
	 * 动态
	 * 
	 * @param context
	 * @param roadbookid
	 *            动态id
	 * @param type
	 *            操作类型
	 * @param callBack
	 */

	public static void supportRoadBook(final Context context,
			final int roadbookid, final int type, final supportCallBack callBack) {
		// Catches only failures while building and sending the request; the response handlers run
		// later, outside this try.
		try {
			SupportRequestVo requst = new SupportRequestVo();
			requst.setVersion("1.0");
			requst.setUser_id(MyApplication.getInstance().getLoginUserId());
			requst.setToken(MyApplication.getInstance().getLoginToken());
			requst.setType(1);
			requst.setOperate_type(type);
			requst.setRelation_id(roadbookid);
			Gson gson = new Gson();
			String requst_json = gson.toJson(requst);
			StringEntity params = new StringEntity(requst_json, "UTF-8");
			// 通过NetHttpClient类发送异步POST请求
			NetHttpClient.post(context, "dp/location/support", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(String response) {
							if (TextUtils.isEmpty(response)) {
								Toast.makeText(context,
										context.getString(R.string.service_error),
										Toast.LENGTH_LONG).show();
							} else {
								Gson gson = new Gson();
								// A response that is not valid JSON makes fromJson throw inside
								// the handler, where nothing here catches it.
								RegistResultVo result = gson.fromJson(response,
										RegistResultVo.class);
								// Comparing from the literal also sends a missing ret_code to the
								// toast branch.
								if ("0".equals(result.getRet_code())) {
									callBack.onSuccess(roadbookid, type);
								} else {
									Toast.makeText(context, result.getRet_msg(),
											Toast.LENGTH_LONG).show();
								}
							}
						}

						@Override
						public void onFailure(Throwable throwable) {
							Toast.makeText(context,
									context.getString(R.string.service_error),
									Toast.LENGTH_LONG).show();
							super.onFailure(throwable);
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Receives the same id and type passed to supportRoadBook, so callers can tell which request
	 * succeeded.
	 */
	public interface supportCallBack {
		public void onSuccess(int roadbookId, int type);
	}
}
