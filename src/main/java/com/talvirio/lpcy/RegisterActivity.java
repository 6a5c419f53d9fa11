/*
 * Registers a user in three chained steps: onClick asks the SMS SDK for a code (starting the
 * TimeButton) or submits the entered code; the SDK's events, posted through handler onto the main
 * thread, start registerToHuanxin on a verified code; that creates the chat account on a worker
 * thread and, on success or an already existing account, calls registToYiQiServer on the UI
 * thread. currentUsername and currentPassword carry the input between these steps, and mDialog
 * stays open from submission until a step fails or the HTTP request finishes.
 */
package com.talvirio.lpcy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talvirio.lpcy.hx.utils.CommonUtils;
import com.talvirio.lpcy.utils.MyLogUtil;
import com.talvirio.lpcy.utils.NetHttpClient;
import com.talvirio.lpcy.view.LoadingDialog;
import com.talvirio.lpcy.view.TimeButton;
import com.talvirio.lpcy.vo.RegistRequestVo;
import com.talvirio.lpcy.vo.RegistResultVo;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 注册页面: SMS code, then the chat account, then "uc/regist" with operate_type 1.
 */
public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText mPhoneNum;
	private TimeButton mGetCodeBtn;
	private EditText mCode;
	private EditText mPass;
	private LoadingDialog mDialog;
	/**
	 * Filled from the inputs on each click and read later by the asynchronous steps; the captcha
	 * instead is re-read from mCode when the request is built.
	 */
	private String currentUsername = "";
	private String currentPassword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();

		mGetCodeBtn.onCreate(savedInstanceState);
		mGetCodeBtn.setTextAfter("秒后重新获取").setTextBefore("点击获取验证码")
				.setLenght(60 * 1000);
		// Runs in onCreate, before any click can request or submit a code, so every SMS result has
		// a handler to reach.
		initShareSdk();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getcode:
			currentUsername = mPhoneNum.getText().toString();
			if (TextUtils.isEmpty(currentUsername)) {
				Toast.makeText(mContext,
						getResources().getString(R.string.phone_isnull), Toast.LENGTH_LONG)
						.show();
				break;
			}
			// Only the code request checks connectivity; an empty number or no network returns
			// before start, so the button is left as it was.
			if (!CommonUtils.isNetWorkConnected(RegisterActivity.this)) {
				Toast.makeText(RegisterActivity.this,
						R.string.network_isnot_available,
						Toast.LENGTH_SHORT).show();
				break;
			}
			mGetCodeBtn.start();
			SMSSDK.getVerificationCode("86", currentUsername);
			break;
		case R.id.btn_register:
			currentUsername = mPhoneNum.getText().toString();
			String codenum = mCode.getText().toString();
			currentPassword = mPass.getText().toString();
			// Phone and password are checked before the code, so each attempt shows at most one
			// tip.
			if (TextUtils.isEmpty(currentUsername)
					|| TextUtils.isEmpty(currentPassword)) {
				Toast.makeText(mContext,
						getResources().getString(R.string.phone_or_pass_isnull), Toast.LENGTH_LONG)
						.show();
				break;
			}
			if (TextUtils.isEmpty(codenum)) {
				Toast.makeText(RegisterActivity.this, "验证码不能为空", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// Closed by the handler on a failed check, or when registration ends.
			mDialog.show();
			// The outcome arrives later in handler as EVENT_SUBMIT_VERIFICATION_CODE with its
			// result.
			SMSSDK.submitVerificationCode("86", currentUsername, codenum);
			break;
		default:
			break;
		}
	}

	/**
	 * Relays SMS SDK events to the main thread: result -1 is success, event 3 a checked code,
	 * event 2 a sent code.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			// Any result other than RESULT_COMPLETE counts as a failure for either event.
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					MyLogUtil.e("RegisterActivity", "验证码验证通过=============");
					registerToHuanxin();
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// Only a failed check (3) means a wrong code; a failed send says so.
				Toast.makeText(mContext, event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE ? "验证码错误" : "验证码发送失败", Toast.LENGTH_SHORT).show();
				mDialog.cancel();
			}
		}
	};

	/**
	 * 注册环信账号 (same chat password as LoginActivity); an existing account (-1015) is fine.
	 */
	private void registerToHuanxin() {
		// Captured before the thread starts, since createAccountOnServer blocks on the network and
		// must stay off the main thread.
		final String username = currentUsername;
		new Thread(new Runnable() {
			public void run() {
				try {
					EMChatManager.getInstance().createAccountOnServer(username, "YOUR_HUANXIN_PASSWORD");
					// Back on the UI thread because registToYiQiServer reads the EditTexts and
					// drives the dialog through the HTTP callbacks.
					runOnUiThread(new Runnable() {
						public void run() {
							registToYiQiServer();
						}
					});
				} catch (final EaseMobException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							int errorCode = e.getErrorCode();
							if (errorCode == -1015) {
								// 说明此账号已经存过
								registToYiQiServer();
								return;
							}
							// Codes not matched below fall back to service_error; every failure
							// here closes the dialog opened in onClick.
							int tip = R.string.service_error;
							if (errorCode == -1001) {
								tip = R.string.network_anomalies;
							} else if (errorCode == -1021) {
								tip = R.string.registration_failed_without_permission;
							} else if (errorCode == -1025) {
								tip = R.string.illegal_user_name;
							}
							Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
							mDialog.cancel();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Sends the registration to "uc/regist" with operate_type 1. The loading dialog is closed in
	 * onFinish.
	 */
	private void registToYiQiServer() {
		try {
			RegistRequestVo registRequest = new RegistRequestVo();
			registRequest.setVersion("1.0");
			// The nickname starts out as the phone number.
			registRequest.setUser_source(1);
			registRequest.setLogin_name(currentUsername);
			registRequest.setCaptcha(mCode.getText().toString());
			registRequest.setPassword(currentPassword);
			registRequest.setNickname(currentUsername);
			registRequest.setOperate_type(1); // 常量表示注册方式
			Gson gson = new Gson();
			String requst_json = gson.toJson(registRequest);
			StringEntity params = new StringEntity(requst_json, "UTF-8");
			NetHttpClient.post(mContext, "uc/regist", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							if (TextUtils.isEmpty(response)) {
								Toast.makeText(mContext,
										getString(R.string.service_error), Toast.LENGTH_LONG)
										.show();
							} else {
								Gson gson = new Gson();
								RegistResultVo registResult = gson.fromJson(response,
										RegistResultVo.class);
								// Writing "0".equals avoids a NullPointerException when ret_code
								// is missing; any other code shows the server's ret_msg and leaves
								// the screen open for another try.
								if ("0".equals(registResult.getRet_code())) {
									Toast.makeText(mContext, getString(R.string.register_succ),
											Toast.LENGTH_SHORT).show();
									finish();
								} else {
									Toast.makeText(mContext,
											registResult.getRet_msg(), Toast.LENGTH_LONG)
											.show();
								}
							}
						}

						@Override
						public void onFailure(Throwable arg0) {
							Toast.makeText(mContext,
									getString(R.string.service_error), Toast.LENGTH_LONG)
									.show();
							super.onFailure(arg0);
						}

						@Override
						public void onFinish() {
							// Runs after either onSuccess or onFailure, so the dialog closes
							// whatever the outcome.
							mDialog.cancel();
							super.onFinish();
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			mDialog.cancel();
		}
	}

	@Override
	protected void initView() {
		mPhoneNum = (EditText) findViewById(R.id.et_phone_num);
		mCode = (EditText) findViewById(R.id.et_verification_code);
		mPass = (EditText) findViewById(R.id.et_pass);
		mGetCodeBtn = (TimeButton) findViewById(R.id.btn_getcode);
		mGetCodeBtn.setOnClickListener(this);
		mDialog = new LoadingDialog(mContext);
		mDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onDestroy() {
		// Teardown passes this context to NetHttpClient.cancel, ends the button's own state, and
		// unregisters every SMS event handler so afterEvent no longer posts to this activity.
		NetHttpClient.cancel(mContext);
		mGetCodeBtn.onDestroy();
		SMSSDK.unregisterAllEventHandler();
		super.onDestroy();
	}

	private void initShareSdk() {
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
		EventHandler eh = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				// handler, built on the main thread with the activity, delivers this message
				// there, so handleMessage can show toasts and close the dialog whichever thread
				// calls afterEvent.
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eh);
	}
}
