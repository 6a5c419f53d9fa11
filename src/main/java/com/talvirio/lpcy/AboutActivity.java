/*
 * Shows the about screen: a back-style title bar, the installed version name, and a QQ group text
 * loaded from the server. initView fills the local views, then starts one POST to "uc/aboutUs"
 * carrying version, user id and token as UTF-8 JSON. The response handler shows a loading dialog
 * from start to finish, writes the QQ group when ret_code is "0" and otherwise shows a toast. A
 * tap on the update view hands off to CheckUpgradeUtil.
 */
package com.talvirio.lpcy;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talvirio.lpcy.application.MyApplication;
import com.talvirio.lpcy.utils.CheckUpgradeUtil;
import com.talvirio.lpcy.utils.CommonUtils;
import com.talvirio.lpcy.utils.NetHttpClient;
import com.talvirio.lpcy.view.LoadingDialog;
import com.talvirio.lpcy.vo.GetAboutDataRequestVo;
import com.talvirio.lpcy.vo.GetAboutDataResultVo;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private TextView mCurrentVersionView;
	private TextView mQQView;

	/**
	 * Shadows the BaseActivity field of the same name; it is set in onCreate before initView, so
	 * the request callbacks can use it.
	 */
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		mContext = AboutActivity.this;
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update:
			CheckUpgradeUtil.checkUpdate(mContext, true);
			break;

		default:
			break;
		}
	}

	@Override
	protected void initView() {
		initTitleBar(Type.BACK);
		mTitleView.setText(getResources().getString(R.string.about_us));
		mCurrentVersionView = (TextView) findViewById(R.id.tv_current_version);
		mCurrentVersionView.setText(getString(R.string.current_version)
				+ CommonUtils.getVersionName(mContext));
		mQQView = (TextView) findViewById(R.id.tv_qq);
		
		// Called last so that mQQView is already found when initData writes into it.
		getDataFromServer();
	}
	
	private void getDataFromServer() {
		try {
			// 组装请求数据
			GetAboutDataRequestVo requst = new GetAboutDataRequestVo();
			requst.setVersion("1.0");
			requst.setUser_id(MyApplication.getInstance().getLoginUserId());
			requst.setToken(MyApplication.getInstance().getLoginToken());

			Gson gson = new Gson();
			String requst_json = gson.toJson(requst);
			StringEntity params;
			// Naming a charset makes the constructor declare UnsupportedEncodingException, the
			// only exception caught below; network errors arrive through onFailure instead.
			params = new StringEntity(requst_json, HTTP.UTF_8);

			NetHttpClient.post(mContext, "uc/aboutUs", params,
					new AsyncHttpResponseHandler() {

						// Created in onStart and cancelled in onFinish, so onFinish relies on
						// onStart having run first for this to be non-null.
						LoadingDialog mDialog;

						@Override
						public void onStart() {
							mDialog = new LoadingDialog(mContext);
							mDialog.setCanceledOnTouchOutside(false);
							mDialog.show();
							super.onStart();
						}

						@Override
						public void onSuccess(String response) {
							// 返回空
							if (TextUtils.isEmpty(response)) {
								Toast.makeText(mContext,
										getString(R.string.service_error),
										Toast.LENGTH_LONG).show();
							}
							// 返回不为空
							else {
								Gson gson = new Gson();
								GetAboutDataResultVo result = gson.fromJson(
										response, GetAboutDataResultVo.class);
								// 成功
								if ("0".equals(result.getRet_code())) {
									initData(result);
								}
								// 失败
								else {
									Toast.makeText(mContext,
											result.getRet_msg(),
											Toast.LENGTH_LONG).show();
								}
							}
						}

						@Override
						public void onFailure(Throwable throwable) {
							Toast.makeText(mContext,
									getString(R.string.service_error),
									Toast.LENGTH_LONG).show();
							super.onFailure(throwable);
						}

						@Override
						public void onFinish() {
							mDialog.cancel();
							super.onFinish();
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void initData(GetAboutDataResultVo dataResultVo) {
		// 成功
		mQQView.setText(dataResultVo.getQq_group()==null?"":dataResultVo.getQq_group());
	}
}
