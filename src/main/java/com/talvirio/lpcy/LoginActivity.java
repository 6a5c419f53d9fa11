/*
 * Drives sign-in, either by phone number and password or by QQ or Sina OAuth, and on success opens
 * MainActivity. A password login posts JSON to "uc/login", stores the returned token and user id
 * in MyApplication, then logs into the EMChatManager chat server and loads groups and
 * conversations. A third-party login authorizes through the shared mController, reads the profile,
 * registers a chat account, posts the same login request with profile fields, and then logs into
 * chat the same way. One mDialog, created in initView, is shown for each attempt and must be
 * dismissed on every exit path.
 */
package com.talvirio.lpcy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.talvirio.lpcy.application.MyApplication;
import com.talvirio.lpcy.hx.Constant;
import com.talvirio.lpcy.hx.DemoHXSDKHelper;
import com.talvirio.lpcy.hx.utils.CommonUtils;
import com.talvirio.lpcy.utils.CacheUtil;
import com.talvirio.lpcy.utils.MyLogUtil;
import com.talvirio.lpcy.utils.NetHttpClient;
import com.talvirio.lpcy.utils.SharedPreferencesUtils;
import com.talvirio.lpcy.view.LoadingDialog;
import com.talvirio.lpcy.vo.LoginRequstVo;
import com.talvirio.lpcy.vo.LoginResultVo;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

import org.apache.http.entity.StringEntity;

/**
 * 登录页面
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "LoginActivity";
	private Context mContext;
	private EditText mPhoneNumEditText;
	private EditText mPasswordEditText;
	/**
	 * Written by loginToYiQiServer and read later in loginToHuanXin's callback, so a chat login
	 * always uses the name of the latest password attempt.
	 */
	private String currentUsername = "";// 当前登录的用户名
	private String currentPassword = "";// 当前登录的密码
	private LoadingDialog mDialog;
	/**
	 * Set only on the already-logged-in path of onCreate.
	 */
	private boolean autoLogin = false;
	/**
	 * Treats any message the same way: it shows the other-device toast and closes every activity
	 * the application tracks.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(
					mContext,
					getString(R.string.other_device_login),
					Toast.LENGTH_LONG).show();
			MyApplication.getInstance().removeAllActivity();
		}
	};
	
	/**
	 * The one social service used for platform setup, authorization, profile lookup, authorization
	 * removal and SSO result routing, so each of those calls sees the same configuration.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferencesUtils.setShowWelcomeFalse(this);
        // 判断是否从设置页面点击注销进入当前页面，是的话注销环信账号退出登录还是跳转到主页面
		if (getIntent().getBooleanExtra(Constant.ACCOUNT_REMOVED, false)) {
			// When launched with ACCOUNT_REMOVED, this logs out and posts to mHandler on success,
			// but it does not return, so the login layout is still built below.
			MyApplication.getInstance().logout(new EMCallBack() {
				@Override
				public void onSuccess() {
					mHandler.sendEmptyMessage(1);
				}
				@Override
				public void onProgress(int arg0, String arg1) {
				}
				@Override
				public void onError(int arg0, String arg1) {
				}
			});
			// 否则判断是否isLogined是true，进而决定跳转主页面还是登录页面
		} else if (DemoHXSDKHelper.getInstance().isLogined()) {
			// Returning before setContentView means no login views or dialog are ever created on
			// this path.
			autoLogin = true;
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}
        // Runs for both the account-removed and the normal launch; initView must come before any
        // login because it creates mDialog.
        setContentView(R.layout.activity_login);
        mContext = this;
        initView();
        configPlatforms();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		if (autoLogin) {
			
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each case only starts another screen or a login flow; the social cases pass the platform
		// on to thirdLogin.
		switch (v.getId()) {
		case R.id.tv_forget_pass:
			Intent intentForgotPass = new Intent(mContext,ForgotPassActivity.class);
			startActivity(intentForgotPass);
			break;
		case R.id.tv_register:
			Intent intent = new Intent(mContext,RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_login:
			loginToYiQiServer();
			break;
		case R.id.iv_qq:
			thirdLogin(SHARE_MEDIA.QQ);
			break;
		case R.id.iv_wechat:
			thirdLogin(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.iv_sina:
			thirdLogin(SHARE_MEDIA.SINA);
			break;

		default:
			break;
		}
	}

	/**
	 * 登录环信服务器
	 */
	public void loginToHuanXin() {
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(currentUsername, "YOUR_HUANXIN_PASSWORD", new EMCallBack() {
			@Override
			public void onSuccess() {
				// A successful chat login keeps the name and password in MyApplication, then loads
				// local groups and conversations. Only if that loading succeeds does the main
				// screen open.
				MyApplication.getInstance().setUserName(currentUsername);
				MyApplication.getInstance().setPassword("YOUR_HUANXIN_PASSWORD");
				try {
					// ** 第一次登录或者之前logout后再登录，加载所有本地群和会话
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
				} catch (Exception e) {
					e.printStackTrace();
					// 取好友或者群聊失败，不让进入主页面
					runOnUiThread(new Runnable() {
						public void run() {
							mDialog.dismiss();
							MyApplication.getInstance().logout(null);
							Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
				// 更新当前用户的nickname 此方法的作用是在ios离线推送时能够显示用户nick
				boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(MyApplication.currentUserNick.trim());
				if (!updatenick) {
					MyLogUtil.e(TAG,"update current user nick fail");
				}
				
				mDialog.dismiss();
				// Reports the sign-in to analytics under the phone number the user typed.
				MobclickAgent.onProfileSignIn(currentUsername);
				// 进入主页面
				Intent intentMain = new Intent(mContext,
						MainActivity.class);
				startActivity(intentMain);
				finish();
				
			}

			@Override
			public void onProgress(int progress, String status) {
				
			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mDialog.dismiss();
						Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		
	}

	/**
	 * 登录公司账户
	 */
	private void loginToYiQiServer() {
		try {
			// 判断网络情况：有网络登录，无网络给出提示
			if (!CommonUtils.isNetWorkConnected(this)) {
				Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
				return;
			}
			
			currentUsername = mPhoneNumEditText.getText().toString();// 获取用户名
			currentPassword = mPasswordEditText.getText().toString();// 获取密码
	
			// Either field empty stops the login with a toast, and no request is sent.
			if (TextUtils.isEmpty(currentUsername) || TextUtils.isEmpty(currentPassword)) {// 判断用户名密码是否为空
				Toast.makeText(mContext,
						getResources().getString(R.string.phone_or_pass_isnull),
						Toast.LENGTH_LONG).show();
				return;
			}
			
			mDialog.show();
			mDialog.setText(getString(R.string.login_ing));
			// 请求网络登录，使用手机号方式
	        LoginRequstVo loginRequst = new LoginRequstVo();
	        // user_source 1 marks a phone-and-password login; the third-party path sends 3 or 4
	        // instead. Channel is sent as an empty string.
	        loginRequst.setVersion("1.0");
	        loginRequst.setLogin_name(currentUsername);
	        loginRequst.setPassword(currentPassword);
	        loginRequst.setUser_source(1);
	        loginRequst.setPlatform(1);
	        loginRequst.setChannel("");
	        Gson gson = new Gson();
	        String requst_json = gson.toJson(loginRequst);
	        // Gson serializes the request to a JSON string, sent as a UTF-8 body; this constructor
	        // declares UnsupportedEncodingException, which is why the outer try exists.
	        StringEntity params = new StringEntity(requst_json, "UTF-8");
			NetHttpClient.post(mContext, "uc/login", params, 
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(String response) {
							// An empty body counts as a server error, the same as onFailure.
							if(TextUtils.isEmpty(response)){
								Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG).show();
								mDialog.dismiss();
				            	return;
				            }else {
				            	Gson gson = new Gson();
		                        LoginResultVo loginResult = gson.fromJson(response , LoginResultVo.class);
		                        // Comparing with the literal "0" first means a null ret_code falls
		                        // into the failure branch instead of throwing.
		                        if("0".equals(loginResult.getRet_code())){
		                        	MyApplication.getInstance().setLoginToken(loginResult.getToken());
		                        	MyApplication.getInstance().setLoginUserId(loginResult.getUser_id());
		                        	// The chat login starts only after the token and user id are
		                        	// stored, and it takes over dismissing the dialog.
		                        	loginToHuanXin();
		                        }else{
		                        	// On failure the server's own ret_msg is shown to the user.
		                        	Toast.makeText(mContext, loginResult.getRet_msg(), Toast.LENGTH_LONG).show();
		                        	mDialog.dismiss();
		                        }
		                        return;
		                    }
			            }
						@Override
						public void onFailure(Throwable arg0) {
							Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG).show();
							mDialog.dismiss();
							super.onFailure(arg0);
						}
						@Override
						public void onFinish() {
							super.onFinish();
						}
				});
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}
	
	@Override
	protected void initView() {
		mPhoneNumEditText = (EditText)findViewById(R.id.et_phone_num);
		mPasswordEditText = (EditText)findViewById(R.id.et_pass);
		// mDialog is built once per screen and reused by every login path, so each failure branch
		// dismisses it instead of creating a new one.
		mDialog = new LoadingDialog(mContext);
		// Touching outside the dialog does not close it, so the user cannot dismiss it while a
		// request is still running.
		mDialog.setCanceledOnTouchOutside(false);
		// Clears the app cache each time the login screen is built.
		CacheUtil.getInstance(MyApplication.getInstance()).clear();
	}
	
	@Override
	protected void onDestroy() {
		// mContext is the context passed to every NetHttpClient.post here. Cancelling with it
		// before super.onDestroy targets the requests this screen started.
		NetHttpClient.cancel(mContext);
		super.onDestroy();
	}
	
	/**
	 * 配置第三方登录平台，并删除已有的第三方授权
	 */
	private void configPlatforms() {
		// The SSO handlers are registered first, then any stored QQ, WeChat and Sina
		// authorizations are deleted, so the next third-party login starts a fresh OAuth flow.
		addSinaPlatform();
		
		// 添加QZone平台
		addQQQZonePlatform();
		// 添加微信平台
		addWXPlatform();
		// 删除第三方授权
		logoutThirdLogin();

	}

	/**
	 * @功能描述 : 添加微信平台
	 */
	private void addWXPlatform() {
		// 注意：在微信授权的时候，必须传递appSecret
		// 这里需要替换成你在微信开发平台注册的AppID
		String appId = "YOUR_WECHAT_APP_ID";
		String appSecret = "YOUR_WECHAT_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
		// Two handlers share the same id and secret: the first serves plain WeChat, and the
		// second, flagged with setToCircle, serves the Moments target.
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appId, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}
	
	/**
	 * @功能描述 : 添加新浪微博平台
	 */
	private void addSinaPlatform() {
		SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
		// 设置新浪SSO handler
		mController.getConfig().setSinaCallbackUrl(
				"http://sns.whalecloud.com/sina2/callback");
		// The Sina handler is set on mController's config, where onActivityResult later finds it
		// by request code.
		mController.getConfig().setSsoHandler(sinaSsoHandler);
	}
	
	/**
	 * @功能描述 : 添加QQ平台
	 */
	private void addQQQZonePlatform() {
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId, appKey);
		qqSsoHandler
				.setTargetUrl("http://openbox.mobilem.360.cn/qcms/view/t/detail?sid=3162665");
		// QQ and QZone are registered as separate handlers that use the same app id and key.
		qqSsoHandler.addToSocialSDK();

		// 添加QZone
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, appId,
				appKey);
		qZoneSsoHandler.addToSocialSDK();
	}
	
	/**
	 * Shows the dialog, then starts OAuth for the chosen platform. Every failure callback
	 * dismisses the dialog itself, while success passes the uid on to getUserInfo.
	 */
	private void thirdLogin(final SHARE_MEDIA platform){
		if(mDialog!=null){
			mDialog.show();
			mDialog.setText(getString(R.string.login_ing));
		}
		mController.doOauthVerify(LoginActivity.this, platform, new SocializeListeners.UMAuthListener() {
			
			@Override  
			public void onStart(SHARE_MEDIA platform) {
				Toast.makeText(LoginActivity.this, "授权开始", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				try {
					mDialog.dismiss();
				} catch (Exception es) {
					es.printStackTrace();
				}
				Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// 获取用户信息
				String uid = value.getString("uid");
				MyLogUtil.e("third login", "uid====="+uid);
				// An empty or missing uid is reported as an authorization failure, and the flow
				// stops there.
				if (!TextUtils.isEmpty(uid)) {
					// 获取相关授权信息
					getUserInfo(uid,platform);
				} else {
					try {
						mDialog.dismiss();
					} catch (Exception es) {
						es.printStackTrace();
					}
					Toast.makeText(LoginActivity.this, "授权失败...",
							Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onCancel(SHARE_MEDIA platform) {
				try {
					mDialog.dismiss();
				} catch (Exception es) {
					es.printStackTrace();
				}
				Toast.makeText(LoginActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Fetches the platform profile for the authorized account; only status 200 moves on to
	 * parsingResultData, and every other status ends the attempt.
	 */
	private void getUserInfo(final String uid,final SHARE_MEDIA platform) {
		mController.getPlatformInfo(LoginActivity.this, platform, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				MyLogUtil.e("=================", status+"##########"+info.toString());
				if(status == 200){
					parsingResultData(uid, platform, info);
				}else{
					try {
						mDialog.dismiss();
					} catch (Exception es) {
						es.printStackTrace();
					}
					Toast.makeText(LoginActivity.this, "授权失败...",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * Picks the nickname and avatar from the profile map and turns the uid into a chat username by
	 * adding a platform suffix. For example, uid "12345" from QQ becomes "12345qq" with user
	 * source 4, and from Sina it becomes "12345sina" with source 3.
	 */
	private void parsingResultData(String uid,SHARE_MEDIA platform,Map<String, Object> info){
		try {
			String nickName = null;//昵称
			String headImagePath = null;//头像
			// Either key may be absent, which leaves its value null. A null value under either key
			// throws on toString, and the catch turns that into a login-failed toast.
			Set<String> keys = info.keySet();
			for(String key : keys){
				if("screen_name".equals(key)){
					nickName = info.get(key).toString();
				}else if("profile_image_url".equals(key)){
					headImagePath = info.get(key).toString();
				}
			}
			if(platform==SHARE_MEDIA.SINA){//新浪微博
				thirdRegisterToHuanxin(uid+"sina", 3, nickName, headImagePath);
			}else if(platform==SHARE_MEDIA.QQ){//qq
				thirdRegisterToHuanxin(uid+"qq", 4, nickName, headImagePath);
			}else{
				// Only SINA and QQ continue; for any other platform, WEIXIN included, this branch
				// just closes the dialog.
				try {
					mDialog.dismiss();
				} catch (Exception es) {
					es.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				mDialog.dismiss();
			} catch (Exception es) {
				es.printStackTrace();
			}
			Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		// SSO authorization returns its result through this activity, so the result must be
		// forwarded to the matching handler for the auth listener to fire.
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 自动注册到环信
	 */
	private void thirdRegisterToHuanxin(final String username,final int userSource,final String nickName,final String headImagePath) {
		// Creates the chat account on a new thread and hands every result back to the UI thread
		// through runOnUiThread.
		if(!TextUtils.isEmpty(username)){
			new Thread(new Runnable() {
				public void run() {
					try {
						EMChatManager.getInstance().createAccountOnServer(username, "YOUR_HUANXIN_PASSWORD");
						runOnUiThread(new Runnable() {
							public void run() {
								// The username is saved only while the activity is not finishing,
								// but the server login below runs in either case.
								if (!LoginActivity.this.isFinishing()){
									MyApplication.getInstance().setUserName(username);
								}
								thirdLoginToYiQiServer(username,userSource,nickName,headImagePath);
							}
						});
					} catch (final EaseMobException e) {
						runOnUiThread(new Runnable() {
							public void run() {
								int errorCode=e.getErrorCode();
								// Error -1015 goes on to the normal login; each other code shows
								// its own message and closes the dialog.
								if(errorCode==-1001){
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_anomalies), Toast.LENGTH_SHORT).show();
									mDialog.dismiss();
								}else if(errorCode==-1015){
									// 说明此账号已经存过
									thirdLoginToYiQiServer(username,userSource,nickName,headImagePath);
								}else if(errorCode==-1021){
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.registration_failed_without_permission), Toast.LENGTH_SHORT).show();
									mDialog.dismiss();
								}else if(errorCode==-1025){
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.illegal_user_name),Toast.LENGTH_SHORT).show();
									mDialog.dismiss();
								}else{
									Toast.makeText(mContext,getResources().getString(R.string.login_in_failed),Toast.LENGTH_LONG).show();
									mDialog.dismiss();
								}
							}
						});
					}
				}
			}).start();
		}else{
			mDialog.dismiss();
			Toast.makeText(mContext,getResources().getString(R.string.login_in_failed),Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 第三方登录到公司服务器
	 */
	private void thirdLoginToYiQiServer(final String username,final int userSource,final String nickName,final String headImagePath) {
		try {
			// 判断网络情况：有网络登录，无网络给出提示
			if (!CommonUtils.isNetWorkConnected(this)) {
				// The dialog is already showing here because thirdLogin opened it, so each early
				// return must dismiss it.
				Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
				mDialog.dismiss();
				return;
			}
			
			// 判断用户名是否为空
			if(TextUtils.isEmpty(username)){
				Toast.makeText(mContext,getResources().getString(R.string.login_in_failed),Toast.LENGTH_LONG).show();
				mDialog.dismiss();
				return;
			}
			
			// 请求网络登录，使用第三方账号方式
	        LoginRequstVo loginRequst = new LoginRequstVo();
	        loginRequst.setVersion("1.0");
	        loginRequst.setLogin_name(username);
	        // The login name is the suffixed uid, and no password is set. The nickname and avatar
	        // URL go along with the request.
	        loginRequst.setUser_source(userSource); // 3-微博 4-腾讯QQ
	        loginRequst.setPlatform(1);
	        loginRequst.setChannel("");
	        loginRequst.setNickname(nickName);
	        loginRequst.setHead_img(headImagePath);
	        Gson gson = new Gson();
	        String requst_json = gson.toJson(loginRequst);
	        StringEntity params = new StringEntity(requst_json, "UTF-8");
			NetHttpClient.post(mContext, "uc/login", params, 
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(String response) {
							if(TextUtils.isEmpty(response)){
								Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG).show();
								mDialog.dismiss();
				            	return;
				            }else {
				            	Gson gson = new Gson();
		                        LoginResultVo loginResult = gson.fromJson(response , LoginResultVo.class);
		                        if("0".equals(loginResult.getRet_code())){
		                        	MyApplication.getInstance().setLoginToken(loginResult.getToken());
		                        	MyApplication.getInstance().setLoginUserId(loginResult.getUser_id());
		                        	// Mirrors the password path, but continues with the suffixed
		                        	// username instead of currentUsername.
		                        	thirdLoginToHuanXin(username);
		                        }else{
		                        	Toast.makeText(mContext, loginResult.getRet_msg(), Toast.LENGTH_LONG).show();
		                        	mDialog.dismiss();
		                        }
		                        return;
		                    }
			            }
						@Override
						public void onFailure(Throwable arg0) {
							Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG).show();
							mDialog.dismiss();
							super.onFailure(arg0);
						}
						@Override
						public void onFinish() {
							super.onFinish();
						}
				});
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * 第三方登录登录环信服务器
	 */
	public void thirdLoginToHuanXin(final String username) {
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(username, "YOUR_HUANXIN_PASSWORD", new EMCallBack() {
			@Override
			public void onSuccess() {
				// Same steps as loginToHuanXin's success path, except that the name comes from the
				// parameter rather than currentUsername.
				MyApplication.getInstance().setUserName(username);
				MyApplication.getInstance().setPassword("YOUR_HUANXIN_PASSWORD");
				try {
					// ** 第一次登录或者之前logout后再登录，加载所有本地群和会话
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
				} catch (Exception e) {
					e.printStackTrace();
					// 取好友或者群聊失败，不让进入主页面
					runOnUiThread(new Runnable() {
						public void run() {
							mDialog.dismiss();
							MyApplication.getInstance().logout(null);
							Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
				// 更新当前用户的nickname 此方法的作用是在ios离线推送时能够显示用户nick
				boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(MyApplication.currentUserNick.trim());
				// Only logged; a failed nick update still lets the login finish.
				if (!updatenick) {
					MyLogUtil.e(TAG,"update current user nick fail");
				}
				
				mDialog.dismiss();
				MobclickAgent.onProfileSignIn(username);
				// 进入主页面
				Intent intentMain = new Intent(mContext,MainActivity.class);
				startActivity(intentMain);
				finish();
				
			}

			@Override
			public void onProgress(int progress, String status) {
				
			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mDialog.dismiss();
						Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		
	}
	
	/**
	 * @功能描述 : 删除第三方登录授权
	 */
	private void logoutThirdLogin() {
		
		// Removes each platform's stored authorization independently; the three calls don't wait
		// for one another.
		logoutOneThirdLogin(SHARE_MEDIA.QQ);
		logoutOneThirdLogin(SHARE_MEDIA.WEIXIN);
		logoutOneThirdLogin(SHARE_MEDIA.SINA);
	}
	
	private void logoutOneThirdLogin(final SHARE_MEDIA platform){
		mController.deleteOauth(LoginActivity.this, platform, new SocializeListeners.SocializeClientListener() {
			@Override
			public void onStart() {
				
			}
			@Override
			public void onComplete(int status, SocializeEntity entity) {
				// The log message is built from the platform name alone, so it is written whatever
				// status value comes back.
				String showText = "解除" + platform.toString() + "平台授权成功";
				MyLogUtil.e("EditMyinfoActivity", showText);
			}
		});
	}
}
