/*
 * Creates a chat group: the user enters a name, and a public group is created through the Easemob
 * chat SDK on a worker thread. The new Easemob group id and name are then posted as JSON to the
 * "uc/createGroup" endpoint of the app's server. On ret_code "0" it posts a GroupSaveVo on
 * EventBus, stops GroupService, opens GroupMapActivity with the returned group details and
 * finishes. A progress dialog stays up from the start of creation until the Easemob call fails or
 * the HTTP request finishes.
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

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talvirio.lpcy.application.MyApplication;
import com.talvirio.lpcy.service.GroupService;
import com.talvirio.lpcy.utils.MyLogUtil;
import com.talvirio.lpcy.utils.NetHttpClient;
import com.talvirio.lpcy.vo.CreateGroupRequestVo;
import com.talvirio.lpcy.vo.CreateGroupResultVo;
import com.talvirio.lpcy.vo.GroupSaveVo;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 建立群组
 */
public class CreateGroupActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText mGroupnameView;
	private Context mContext;
	/**
	 * Written on the UI thread in onClick just before createGroup starts the worker thread that
	 * reads it.
	 */
	private String mGroupName = "";
	/**
	 * A new dialog is made on each createGroup call; it is dismissed in the Easemob failure branch
	 * or in the HTTP onFinish callback.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creategroup);
		initView();
		mContext = this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_create_group:
			mGroupName = mGroupnameView.getText().toString();
			// Only null or zero-length text is rejected, so a name of spaces passes on to
			// createGroup.
			if (TextUtils.isEmpty(mGroupName)) {
				Toast.makeText(mContext,
						getString(R.string.please_insert_group_name), Toast.LENGTH_SHORT)
						.show();
			} else {
				createGroup();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		initTitleBar(Type.BACK);
		mTitleView.setText(getResources().getString(R.string.create_group));
		mGroupnameView = (EditText) findViewById(R.id.edt_groupname);
	}

	/**
	 * 建立群组
	 */
	private void createGroup() {
		final String st1 = getResources().getString(
				R.string.Is_to_create_a_group_chat);
		final String st2 = getResources().getString(
				R.string.Failed_to_create_groups);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(st1);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		// createPublicGroup blocks until it returns or throws, so it runs off the main thread;
		// both outcomes hop back with runOnUiThread because toasts and the dialog need the UI
		// thread.
		new Thread(new Runnable() {
			public void run() {
				// No initial member ids are passed to the group.
				final String[] members = new String[] {};
				try {
					// 在环信服务器创建公开群
					final EMGroup group = EMGroupManager.getInstance()
							.createPublicGroup(mGroupName, "bbzjy", members,
									false, 2000);
					runOnUiThread(new Runnable() {
						public void run() {
							MyLogUtil.e("创建好后环信返回的groupid======" + group.getGroupId());
							// The progress dialog is left showing here; the HTTP handler's
							// onFinish dismisses it.
							createGroupToYiQiServer(group);
						}
					});
				} catch (final EaseMobException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							mProgressDialog.dismiss();
							Toast.makeText(mContext, st2 + e.getLocalizedMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 往环信服务器创建群组成功后，通知YIQI服务器保存群组
	 */
	private void createGroupToYiQiServer(EMGroup group) {
		CreateGroupRequestVo createGroupRequestVo;
		try {
			createGroupRequestVo = new CreateGroupRequestVo();
			createGroupRequestVo.setVersion("1.0");
			createGroupRequestVo.setUser_id(MyApplication.getInstance().getLoginUserId());
			createGroupRequestVo.setToken(MyApplication.getInstance().getLoginToken());
			createGroupRequestVo.setName(group.getGroupName());
			createGroupRequestVo.setGroup_no_hx(group.getGroupId());
			Gson gson = new Gson();
			String requst_json = gson.toJson(createGroupRequestVo);
			// The StringEntity constructor declares UnsupportedEncodingException, which is why
			// this block sits in a try.
			StringEntity params = new StringEntity(requst_json, "UTF-8");
			NetHttpClient.post(mContext, "uc/createGroup", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(String response) {
							// An empty body counts as a server error, like a transport failure.
							if (TextUtils.isEmpty(response)) {
								Toast.makeText(mContext,
										getString(R.string.service_error), Toast.LENGTH_LONG)
										.show();
							} else {
								Gson gson = new Gson();
								CreateGroupResultVo createGroupResult = gson
										.fromJson(response,
												CreateGroupResultVo.class);
								// Comparing from the literal means a missing ret_code falls into
								// the else branch rather than throwing.
								if ("0".equals(createGroupResult.getRet_code())) {
									Toast.makeText(mContext, R.string.create_succ,
											Toast.LENGTH_SHORT).show();
									EventBus.getDefault().post(
											new GroupSaveVo());
									// 跳转到功能界面
									startGroupMapActivity(createGroupResult);
									// Finishing removes this screen, so going back from the group
									// map skips the creation form.
									CreateGroupActivity.this.finish();
								} else {
									Toast.makeText(mContext,
											createGroupResult.getRet_msg(), Toast.LENGTH_LONG)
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
							// onFinish runs after either onSuccess or onFailure, so the dialog is
							// dismissed once on both paths.
							mProgressDialog.dismiss();
							super.onFinish();
						}

					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 跳到功能Activity GroupMapActivity
	 */
	private void startGroupMapActivity(CreateGroupResultVo createGroupResult) {
		Intent groupMapIntent = new Intent(mContext, GroupMapActivity.class);
		// When the result is null, nothing is launched and GroupService is left running.
		if (null != createGroupResult) {
			stopGroupService();
			// "group_id" carries the Easemob group id returned by the server, while "group_no"
			// carries the server's own group number.
			groupMapIntent.putExtra("group_id", createGroupResult.getGroup_no_hx());
			groupMapIntent.putExtra("group_secret",
					createGroupResult.getGroup_secret());
			groupMapIntent.putExtra("group_name", createGroupResult.getName());
			groupMapIntent.putExtra("group_peoplecount",
					createGroupResult.getUser_count());
			groupMapIntent.putExtra("group_no", createGroupResult.getGroup_no());
			startActivity(groupMapIntent);
		}
	}

	/**
	 * 停止群组服务
	 */
	private void stopGroupService() {
		Intent groupservice = new Intent(mContext, GroupService.class);
		mContext.stopService(groupservice);
	}
}
