/*
 * Collects free-text feedback and posts it as JSON together with the login user id and token;
 * empty input is rejected with a toast before any request is made. A ret_code of "0" shows a
 * thank-you and closes the screen, while other codes show the server's message and keep the text
 * for another try. The loading dialog is created for each request in onStart and cancelled in
 * onFinish.
 */
package com.talvirio.lpcy;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talvirio.lpcy.application.MyApplication;
import com.talvirio.lpcy.utils.NetHttpClient;
import com.talvirio.lpcy.view.LoadingDialog;
import com.talvirio.lpcy.vo.FeedBackRequestVo;
import com.talvirio.lpcy.vo.RegistResultVo;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private EditText mFeedBackEditText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
		// Assigned after initView, which does not read it; the click handler and the network
		// callbacks do.
		mContext = this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			String feedbackString=mFeedBackEditText.getText().toString();
			// TextUtils.isEmpty rejects only zero-length text, so input made only of spaces is
			// still sent.
			if(TextUtils.isEmpty(feedbackString)){
				Toast.makeText(mContext, getString(R.string.feedback_empty), Toast.LENGTH_LONG).show();
			}else{
				sendFeedbackToServer();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void initView() {
		initTitleBar(Type.BACK);
		mTitleView.setText(getResources().getString(R.string.feedback));
		mFeedBackEditText = (EditText) findViewById(R.id.edt_feedback);
	}
	
	private void sendFeedbackToServer() {
		try {
			FeedBackRequestVo requst = new FeedBackRequestVo();
			requst.setVersion("1.0");
			requst.setUser_id(MyApplication.getInstance().getLoginUserId());
			requst.setToken(MyApplication.getInstance().getLoginToken());
			requst.setOpinion(mFeedBackEditText.getText().toString());
			Gson gson = new Gson();
			String requst_json=gson.toJson(requst);
			StringEntity params = new StringEntity(requst_json, "UTF-8");
			NetHttpClient.post(mContext, "uc/feedback", params, new AsyncHttpResponseHandler() {
				// A fresh dialog belongs to each request's handler; onFinish relies on onStart
				// having created it.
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
					if(TextUtils.isEmpty(response)){
						Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG).show();
					} else {
						Gson gson = new Gson();
						RegistResultVo result = gson.fromJson(response, RegistResultVo.class);
						// Success is judged only by ret_code "0"; any other code leaves the
						// activity open.
						if("0".equals(result.getRet_code())){
							Toast.makeText(mContext, getString(R.string.feedback_succ_tips), Toast.LENGTH_LONG).show();
							FeedBackActivity.this.finish();
						}else{
							Toast.makeText(mContext, result.getRet_msg(), Toast.LENGTH_LONG).show();
						}
					}
				}

				@Override
				public void onFailure(Throwable error) {
					Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG).show();
					super.onFailure(error);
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

}
