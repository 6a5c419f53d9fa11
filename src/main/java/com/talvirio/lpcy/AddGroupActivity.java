/*
 * Joins a chat group by passphrase in two stages. The typed passphrase goes to the app server
 * ("uc/joinGroup") while a progress dialog shows; on ret_code "0" the returned group_no_hx id is
 * looked up in the chat SDK on a worker thread. If the current user is already a member, a
 * GroupSaveVo event is posted and the screen closes. Otherwise it applies to or joins the group,
 * posts the same event, stops GroupService, opens GroupMapActivity with the server result's fields
 * and finishes. The progress dialog is created before the request and dismissed by the callbacks
 * that report an outcome.
 */
package com.talvirio.lpcy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talvirio.lpcy.application.MyApplication;
import com.talvirio.lpcy.service.GroupService;
import com.talvirio.lpcy.utils.MyLogUtil;
import com.talvirio.lpcy.utils.NetHttpClient;
import com.talvirio.lpcy.vo.AddGroupRequestVo;
import com.talvirio.lpcy.vo.AddGroupResultVo;
import com.talvirio.lpcy.vo.GroupSaveVo;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

/**
 * 添加群界面
 * 
 */
public class AddGroupActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Created in addGroupToYiQiServer and dismissed from the HTTP callbacks or the worker threads'
	 * UI runnables, so it must exist before addGroup or addGroupTwo run.
	 */
	private ProgressDialog mPd;

	private EditText mGroupIdView;
	private Context mContext;
	
	/**
	 * Keeps the server's join result from the HTTP callback until startGroupMapActivity reads the
	 * group's ids, name and member count from it after the chat join.
	 */
	private AddGroupResultVo addGroupResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addgroup);
		initView();
		// Assigned after initView; it is only read in click and network callbacks, which run after
		// onCreate returns.
		mContext = AddGroupActivity.this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_group:
			String groupSecretNo = mGroupIdView.getText().toString();
			// An empty passphrase stops here with a toast, and no request is sent.
			if (TextUtils.isEmpty(groupSecretNo)) {
				Toast.makeText(mContext,
						getString(R.string.please_insert_add_group_pass),
						Toast.LENGTH_SHORT).show();
			} else {
				addGroupToYiQiServer(groupSecretNo);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void initView() {
		initTitleBar(Type.BACK);
		mTitleView.setText(getResources().getString(R.string.add_group));

		mGroupIdView = (EditText) findViewById(R.id.edt_group_id);
	}

	private void addGroup(final String groupId) {
		MyLogUtil.e("加入自己服务器群聊后返回的环信groupId======" + groupId);
		// getGroupFromServer is a blocking network call, so it runs on a new thread and hands UI
		// work back through runOnUiThread.
		new Thread(new Runnable() {
			public void run() {
				try {
					final EMGroup group = EMGroupManager.getInstance()
							.getGroupFromServer(groupId);
					if (group != null) {
						runOnUiThread(new Runnable() {
							public void run() {
								// 自己不是群成员，才可以加群
								if (!group.getMembers().contains(
										EMChatManager.getInstance()
												.getCurrentUser())) {
									addGroupTwo(group, groupId);
								} else {
									mPd.dismiss();
									// 已经在群中
									Toast.makeText(
											mContext,
											getResources()
													.getString(
															R.string.Join_the_group_chat),
											Toast.LENGTH_SHORT).show();
									EventBus.getDefault().post(
											new GroupSaveVo());
									finish();
								}
							}
						});
					}
				} catch (final EaseMobException e) {
					e.printStackTrace();
					// Read on the worker thread and captured by the UI runnable, which needs it to
					// be effectively final.
					String st1 = getResources().getString(
							R.string.Failed_to_get_group_chat_information);
					runOnUiThread(new Runnable() {
						public void run() {
							mPd.dismiss();
							Toast.makeText(mContext,
									st1 + e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 通过口令向服务器发送加群请求
	 */
	private void addGroupToYiQiServer(String joinNo) {
		try {
			String st1 = getResources().getString(R.string.Is_sending_a_request);
			mPd = new ProgressDialog(this);
			mPd.setMessage(st1);
			mPd.setCanceledOnTouchOutside(false);
			mPd.show();

			// 组装请求数据
			AddGroupRequestVo addGroupRequestVo = new AddGroupRequestVo();
			addGroupRequestVo.setVersion("1.0");
			addGroupRequestVo.setUser_id(MyApplication.getInstance()
					.getLoginUserId());
			addGroupRequestVo.setToken(MyApplication.getInstance()
					.getLoginToken());
			addGroupRequestVo.setJoin_way(1);
			addGroupRequestVo.setJoin_no(joinNo);
			Gson gson = new Gson();
			String requst_json = gson.toJson(addGroupRequestVo);
			StringEntity params = new StringEntity(requst_json, HTTP.UTF_8);

			NetHttpClient.post(mContext, "uc/joinGroup", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(String response) {
							// 返回空
							if (TextUtils.isEmpty(response)) {
								Toast.makeText(mContext,
										getString(R.string.service_error),
										Toast.LENGTH_LONG).show();
								mPd.dismiss();
							}
							// 返回不为空
							else {
								Gson gson = new Gson();
								addGroupResult = gson
										.fromJson(response,
												AddGroupResultVo.class);
								// 成功
								if ("0".equals(addGroupResult.getRet_code())) {
									// The SDK lookup uses the chat id returned by the server, not
									// the typed passphrase.
									addGroup(addGroupResult.getGroup_no_hx());
								}
								// 失败
								else {
									Toast.makeText(mContext,
											addGroupResult.getRet_msg(),
											Toast.LENGTH_LONG).show();
									MyLogUtil.e("AddGroupActivity", "加入群组没成功，错误信息======" + addGroupResult.getRet_msg());
									mPd.dismiss();
								}
							}
						}

						@Override
						public void onFailure(Throwable throwable) {
							Toast.makeText(mContext,
									getString(R.string.service_error),
									Toast.LENGTH_LONG).show();
							mPd.dismiss();
							super.onFailure(throwable);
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

	private void addGroupTwo(final EMGroup group, final String groupId) {
		final String st2 = getResources().getString(R.string.Request_to_join);
		final String st3 = getResources().getString(
				R.string.send_the_request_is);
		final String st4 = getResources().getString(R.string.Join_the_group_chat);
		final String st5 = getResources().getString(R.string.Failed_to_join_the_group_chat);
		new Thread(new Runnable() {
			public void run() {
				try {
					// Members-only groups get an application carrying the request text, while
					// others are joined directly. Both count as success below, so the map opens
					// even when an application is still waiting for approval.
					if (group.isMembersOnly()) {
						EMGroupManager.getInstance().applyJoinToGroup(groupId,
								st2);
					} else {
						EMGroupManager.getInstance().joinGroup(groupId);
					}
					runOnUiThread(new Runnable() {
						public void run() {
							mPd.dismiss();
							// isMembersOnly is checked again here only to choose the toast text.
							if (group.isMembersOnly()) {
								Toast.makeText(mContext, st3, Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(mContext,
										st4, Toast.LENGTH_SHORT)
										.show();
							}
							EventBus.getDefault().post(new GroupSaveVo());
							
							startGroupMapActivity();
							finish();
						}
					});
				} catch (final EaseMobException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							mPd.dismiss();
							Toast.makeText(mContext,
									st5 + e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	private void startGroupMapActivity() {
		Intent groupMapIntent = new Intent(mContext, GroupMapActivity.class);
		// GroupService is stopped only when a server result is present, right before the map
		// screen starts with that result's fields as extras.
		if(addGroupResult != null) {
			stopGroupService();//停掉GroupService服务
			groupMapIntent.putExtra("group_id", addGroupResult.getGroup_no_hx());
			groupMapIntent.putExtra("group_secret", addGroupResult.getGroup_secret());
			groupMapIntent.putExtra("group_name", addGroupResult.getName());
			groupMapIntent.putExtra("group_peoplecount", addGroupResult.getUser_count());
			groupMapIntent.putExtra("group_no", addGroupResult.getGroup_no());
			startActivity(groupMapIntent);
		}
	}
	
	//停掉GroupService服务
	private void stopGroupService() {
		Intent groupservice = new Intent(mContext, GroupService.class);
		mContext.stopService(groupservice);
	}
}
