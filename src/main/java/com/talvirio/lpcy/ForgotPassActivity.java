/*
 * Resets an account password in two stages. First the phone number gets an SMS code from SMSSDK;
 * then the entered code is submitted back to SMSSDK, and only after SMSSDK reports it accepted is
 * the new password posted to the app server's "uc/regist" endpoint. SMSSDK results arrive in an
 * EventHandler and are forwarded as Messages to a Handler, which either shows a toast or starts
 * the server call. The phone number is kept in currentUsername between the click that starts a
 * step and the SDK call that uses it. A LoadingDialog covers the time from code submission until
 * the server reply or an error.
 */
package com.talvirio.lpcy;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talvirio.lpcy.hx.utils.CommonUtils;
import com.talvirio.lpcy.utils.MyLogUtil;
import com.talvirio.lpcy.utils.NetHttpClient;
import com.talvirio.lpcy.view.LoadingDialog;
import com.talvirio.lpcy.view.TimeButton;
import com.talvirio.lpcy.vo.GetCodeRequestVo;
import com.talvirio.lpcy.vo.RegistRequestVo;
import com.talvirio.lpcy.vo.RegistResultVo;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class ForgotPassActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText mPhoneNum;
	private TimeButton mGetCodeBtn;
	private EditText mCode;
	private EditText mPass;
	private LoadingDialog mDialog;
	private Context mContext;
	/**
	 * These hold the last values read from the form. onClick must set currentUsername before each
	 * SDK call, because getCodeByShareSdk and checkCodeByShareSdk read this field rather than the
	 * EditText.
	 */
	private String currentUsername = "";
	private String currentPassword = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgotpass);
		// mContext must be set before initView, because initView builds the LoadingDialog from it;
		// in the other order the dialog would get a null context.
		mContext = this;
		initView();
		
		// The countdown button receives the saved state here and is released in onDestroy; its
		// length is passed as 60 * 1000 = 60000.
		mGetCodeBtn.onCreate(savedInstanceState);
		mGetCodeBtn.setTextAfter("秒后重新获取").setTextBefore("点击获取验证码")
				.setLenght(60 * 1000);
		// The SMSSDK listener is registered once per activity instance and removed again in
		// onDestroy.
		initShareSdk();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getcode:
			currentUsername = mPhoneNum.getText().toString();
			// An empty phone number returns before the countdown starts, so the button stays
			// clickable.
			if (TextUtils.isEmpty(currentUsername)) {
				Toast.makeText(mContext,
						getResources().getString(R.string.phone_isnull), Toast.LENGTH_LONG)
						.show();
				break;
			}
			if (!CommonUtils.isNetWorkConnected(ForgotPassActivity.this)) {
				Toast.makeText(ForgotPassActivity.this,
						R.string.network_isnot_available,
						Toast.LENGTH_SHORT).show();
				break;
			}
			// The countdown starts before the SDK call, so it keeps running even if sending later
			// fails; that failure only surfaces as a toast from the handler.
			mGetCodeBtn.start();
			getCodeByShareSdk();

			break;
		case R.id.btn_register:
			currentUsername = mPhoneNum.getText().toString();
			String codenum = mCode.getText().toString();
			currentPassword = mPass.getText().toString();
			
			// Phone and password are checked before the code, so with all three empty the user
			// sees the phone-or-password message first.
			if (TextUtils.isEmpty(currentUsername)
					|| TextUtils.isEmpty(currentPassword)) {
				Toast.makeText(mContext,
						getResources().getString(R.string.phone_or_pass_isnull), Toast.LENGTH_LONG)
						.show();
				break;
			}
			
			if (TextUtils.isEmpty(codenum)) {
				Toast.makeText(ForgotPassActivity.this, "验证码不能为空", Toast.LENGTH_SHORT)
						.show();
				break;
			}

			// Nothing goes to the app server here; the reset continues only when SMSSDK reports
			// the submitted code as accepted.
			checkCodeByShareSdk(codenum);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created with the activity on the main thread, this Handler runs handleMessage there whatever
	 * thread SMSSDK uses for afterEvent, so the toasts and the dialog are touched from the main
	 * thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			// -1: SMS SDK operation completed
			if (result == SMSSDK.RESULT_COMPLETE) {
				// 3: verification code submitted and accepted
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					MyLogUtil.e("RegisterActivity", "验证码验证通过=============");
					registToYiQiServer();
				// 2: verification code sent
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// Only a failed check (3) means a wrong code; a failed send says so.
				Toast.makeText(mContext, event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE ? "验证码错误" : "验证码发送失败", Toast.LENGTH_SHORT).show();
				// Any result other than complete closes the loading dialog that
				// checkCodeByShareSdk opened.
				mDialog.cancel();
			}
		}
	};

	private void registToYiQiServer() {
		// The fields are read again here instead of reusing onClick's values, so edits made while
		// the code was being checked are what the server receives.
		currentUsername = mPhoneNum.getText().toString();
		String codenum = mCode.getText().toString();
		currentPassword = mPass.getText().toString();
		
		if(!(TextUtils.isEmpty(currentUsername) || TextUtils.isEmpty(currentPassword))){
			try {
				RegistRequestVo registRequest = new RegistRequestVo();
				registRequest.setVersion("1.0");
				registRequest.setUser_source(1);
				registRequest.setLogin_name(currentUsername);
				registRequest.setCaptcha(codenum);
				registRequest.setPassword(currentPassword);
				// The phone number is also sent as the nickname.
				registRequest.setNickname(currentUsername);
				registRequest.setOperate_type(2); // 常量表示找回密码方式
				Gson gson = new Gson();
				String requst_json = gson.toJson(registRequest);

				StringEntity params;
					params = new StringEntity(requst_json, "UTF-8");
					NetHttpClient.post(mContext, "uc/regist", params,
							new AsyncHttpResponseHandler() {
								@Override
								public void onStart() {
									super.onStart();
								}

								@Override
								public void onSuccess(String response) {
									if (TextUtils.isEmpty(response)) {
										Toast.makeText(mContext,
												getString(R.string.service_error), Toast.LENGTH_LONG)
												.show();
									} else {
										Gson gson = new Gson();
										RegistResultVo registResult = gson
												.fromJson(response,
														RegistResultVo.class);
										// Calling equals on the literal keeps a null ret_code on
										// the error path, which then shows ret_msg.
										if ("0".equals(registResult.getRet_code())) {
											Toast.makeText(mContext, getString(R.string.pass_reset_succ),
													Toast.LENGTH_SHORT).show();
											// The screen closes only on ret_code "0"; any other
											// code leaves the form filled for another attempt.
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
									// onFinish closes the dialog after either onSuccess or
									// onFailure, so neither of those cancels it itself.
									mDialog.cancel();
									super.onFinish();
								}
							});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(mContext,
					getResources().getString(R.string.phone_or_pass_isnull), Toast.LENGTH_LONG)
					.show();
			// This branch cancels the dialog itself, because no request is sent and so no onFinish
			// follows.
			mDialog.cancel();
		}
	}

	private void getCode() {
		try {
			GetCodeRequestVo getCodeRequestVo = new GetCodeRequestVo();
			getCodeRequestVo.setVersion("1.0");
			getCodeRequestVo.setMobile(currentUsername);
			Gson gson = new Gson();
			String requst_json = gson.toJson(getCodeRequestVo);
			StringEntity params;
			params = new StringEntity(requst_json, "UTF-8");
			NetHttpClient.post(mContext, "uc/getCaptcha", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(String response) {
							if (TextUtils.isEmpty(response)) {
								Toast.makeText(mContext,
										getString(R.string.service_error), Toast.LENGTH_LONG)
										.show();
								mDialog.cancel();
							} else {
								Gson gson = new Gson();
								RegistResultVo registResult = gson.fromJson(
										response, RegistResultVo.class);
								if (!"0".equals(registResult.getRet_code())) {
									Toast.makeText(mContext,
											registResult.getRet_msg(), Toast.LENGTH_LONG).show();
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
							super.onFinish();
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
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
		// Pending requests registered under this context are cancelled and the countdown button is
		// released before the SDK handlers are unregistered.
		NetHttpClient.cancel(mContext);
		mGetCodeBtn.onDestroy();
		// Unregister event handler  
		SMSSDK.unregisterAllEventHandler();
		super.onDestroy();
	}
	
	private void initShareSdk() {
		// 加载ShareSDK数据
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
		// 实例化回调监听
		EventHandler eh = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {

				// Event goes into arg1, result into arg2 and data into obj, the same layout
				// handleMessage unpacks.
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		};
		// 注册监听
		SMSSDK.registerEventHandler(eh);
	}

	private void getCodeByShareSdk() {
		// The phone field is passed as entered, with the country code fixed at "86".
		SMSSDK.getVerificationCode("86", currentUsername);
	}
	
	private void checkCodeByShareSdk(String code){
		// The dialog is shown before submitting and stays up through the server call in
		// registToYiQiServer. It is closed either by the handler's failure branch or by that
		// call's onFinish.
		mDialog.show();
		SMSSDK.submitVerificationCode("86", currentUsername, code);
	}
}
