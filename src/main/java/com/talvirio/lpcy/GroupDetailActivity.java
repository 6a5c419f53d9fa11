/*
 * Shows one group, chosen by the group number in the launching intent, and lets the user rename it
 * or leave it. onCreate finds the views and then asks uc/groupDetail for the group. Its reply
 * fills the name field, the secret, the member count and a grid of member avatars and nicknames.
 * The quit button posts to uc/groupOut, and each pause posts the current name to uc/groupUpdate.
 * All three requests send the JSON of a request object carrying version "1.0", the logged-in user
 * id and token, and mGroupNo, and treat ret_code "0" as success.
 */
package com.talvirio.lpcy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.lpcy.application.MyApplication;
import com.talvirio.lpcy.eventbusEntity.QuitGroupEvent;
import com.talvirio.lpcy.service.GroupService;
import com.talvirio.lpcy.utils.MyImageLoaderUtil;
import com.talvirio.lpcy.utils.NetHttpClient;
import com.talvirio.lpcy.utils.UmengEventId;
import com.talvirio.lpcy.view.LoadingDialog;
import com.talvirio.lpcy.vo.GetGroupDetailRequestVo;
import com.talvirio.lpcy.vo.GetGroupDetailResultVo;
import com.talvirio.lpcy.vo.GroupSaveVo;
import com.talvirio.lpcy.vo.QuitGroupRequstVo;
import com.talvirio.lpcy.vo.RegistResultVo;
import com.talvirio.lpcy.vo.UpdateGroupRequestVo;
import com.talvirio.lpcy.vo.UserList;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;

public class GroupDetailActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private static final String TAG = "GroupDetailActivity";

	/**
	 * Intent extra key that callers must set. If the extra is missing, getStringExtra returns
	 * null, which replaces the "" default below.
	 */
	public static final String PARAM_GROUPNO = "group_no";

	private EditText mGroupNameView;
	private TextView mGroupSecretView;
	private TextView mPeopleCountView;
	private GridView mPeopleGridView;
	private Button mQuitButton;
	/**
	 * Read once in onCreate and used as the group number by the detail, quit and update requests.
	 */
	private String mGroupNo = "";
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_detail);
		// Set before initView and the detail request, because the response handlers and their
		// toasts all use this context.
		mContext = this;

		Intent i = this.getIntent();
		mGroupNo = i.getStringExtra(PARAM_GROUPNO);

		// Views are looked up before the request is sent, so initData has non-null fields to fill
		// when the asynchronous reply arrives.
		initView();
		getGroupDetailDataFromServer();
	}

	@Override
	protected void onResume() {
		// Logs an analytics event each time the screen comes to the foreground, not only on first
		// creation.
		MobclickAgent.onEvent(mContext, UmengEventId.event_00004);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the quit button registers this listener, so this is the only case handled.
		case R.id.btn_quit:
			MobclickAgent.onEvent(mContext, UmengEventId.event_10401);
			quitGroup();
			break;

		}
	}
	@Override
	protected void initView() {
		initTitleBar(Type.BACK);
		mTitleView.setText(getString(R.string.group_detail));
		
		mGroupNameView = (EditText) findViewById(R.id.tv_name);
		mGroupSecretView = (TextView) findViewById(R.id.tv_secret);
		mPeopleCountView = (TextView) findViewById(R.id.tv_people_count);
		mPeopleGridView = (GridView) findViewById(R.id.gv_people);
		mQuitButton = (Button) findViewById(R.id.btn_quit);
		mQuitButton.setOnClickListener(this);
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause, even when the name was not edited and even after a successful quit
		// has called finish(), so the name is sent again each time. An empty field (details not
		// loaded yet, or their request failed) is not sent.
		if (!TextUtils.isEmpty(mGroupNameView.getText()))
			updateGroup();// 编辑后要保存数据
	}

	/**
	 * Fetches the group's name, secret and member list. The reply goes to initData only when
	 * ret_code is "0"; any other reply or a network failure shows a toast, and the views stay
	 * empty.
	 */
	private void getGroupDetailDataFromServer() {
		try {
			GetGroupDetailRequestVo requst = new GetGroupDetailRequestVo();
			requst.setVersion("1.0");
			requst.setUser_id(MyApplication.getInstance().getLoginUserId());
			requst.setToken(MyApplication.getInstance().getLoginToken());
			requst.setGroup_no(mGroupNo);

			Gson gson = new Gson();
			String requst_json = gson.toJson(requst);

			// The UTF-8 encoding can throw UnsupportedEncodingException. The catch below then only
			// prints the trace, so no request is sent and no dialog appears.
			StringEntity params = new StringEntity(requst_json, "UTF-8");
			NetHttpClient.post(mContext, "uc/groupDetail", params,
					new AsyncHttpResponseHandler() {
						// The dialog is created in onStart and cancelled in onFinish, which runs
						// after both success and failure. Outside touches cannot dismiss it while
						// the request is pending.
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
							// An empty body is reported as the same service error as a network
							// failure.
							if (TextUtils.isEmpty(response)) {
								Toast.makeText(mContext,
										getString(R.string.service_error),
										Toast.LENGTH_LONG).show();
							} else {
								Gson gson = new Gson();
								GetGroupDetailResultVo result = gson.fromJson(
										response,
										GetGroupDetailResultVo.class);
								if ("0".equals(result.getRet_code())) {
									initData(result);

								} else {
									// For a non-zero ret_code, the server's own ret_msg is shown
									// instead of a generic error.
									Toast.makeText(mContext,
											result.getRet_msg(),
											Toast.LENGTH_LONG).show();
								}

							}
						}

						@Override
						public void onFailure(Throwable arg0) {
							Toast.makeText(mContext,
									getString(R.string.service_error),
									Toast.LENGTH_LONG).show();
							super.onFailure(arg0);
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

	/**
	 * Fills the header and member grid from a successful detail reply. The count is the list size
	 * in parentheses, so three members show "(3)", and the adapter draws from that same list.
	 */
	private void initData(GetGroupDetailResultVo result) {
		mGroupNameView.setText(result.getName());
		mGroupSecretView.setText(result.getGroup_secret());
		mPeopleCountView.setText("(" + result.getUser_list().size() + ")");
		MyAdapter adapter = new MyAdapter(mContext, result.getUser_list());
		mPeopleGridView.setAdapter(adapter);
	}

	private void quitGroup() {
		try {
			QuitGroupRequstVo requst = new QuitGroupRequstVo();
			requst.setVersion("1.0");
			requst.setUser_id(MyApplication.getInstance().getLoginUserId());
			requst.setToken(MyApplication.getInstance().getLoginToken());
			requst.setGroup_no(mGroupNo);
			requst.setOperate_type(2);// 2:退出群组

			Gson gson = new Gson();
			String requst_json = gson.toJson(requst);

			StringEntity params = new StringEntity(requst_json, "UTF-8");
			// Uses the same dialog and error handling as the detail request. Only a ret_code of
			// "0" leaves the screen.
			NetHttpClient.post(mContext, "uc/groupOut", params,
					new AsyncHttpResponseHandler() {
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
							if (TextUtils.isEmpty(response)) {
								Toast.makeText(mContext,
										getString(R.string.service_error),
										Toast.LENGTH_LONG).show();
							} else {
								Gson gson = new Gson();
								RegistResultVo result = gson.fromJson(response,
										RegistResultVo.class);
								if ("0".equals(result.getRet_code())) {
									Toast.makeText(mContext,
											getString(R.string.quit_success),
											Toast.LENGTH_LONG).show();
									
									// After a successful quit, GroupService is stopped and
									// QuitGroupEvent is posted for other EventBus subscribers,
									// then the activity finishes. A failed quit keeps the user on
									// the screen.
									Intent groupservice = new Intent(mContext,GroupService.class);
									stopService(groupservice);
									EventBus.getDefault().post(new QuitGroupEvent());
									finish();
								} else {
									Toast.makeText(mContext,
											result.getRet_msg(),
											Toast.LENGTH_LONG).show();
								}

							}
						}

						@Override
						public void onFailure(Throwable arg0) {
							Toast.makeText(mContext,
									getString(R.string.service_error),
									Toast.LENGTH_LONG).show();
							super.onFailure(arg0);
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

	/**
	 * Sends the name currently in the field as the group's new name. It runs from onPause without
	 * a dialog and shows nothing on failure or an empty reply.
	 */
	private void updateGroup() {
		try {
			// Captured as final so the success handler posts exactly the name that was sent, even
			// if the field changes before the reply.
			final String name = mGroupNameView.getText().toString();
			UpdateGroupRequestVo requst = new UpdateGroupRequestVo();
			requst.setVersion("1.0");
			requst.setUser_id(MyApplication.getInstance().getLoginUserId());
			requst.setToken(MyApplication.getInstance().getLoginToken());
			requst.setGroup_no(mGroupNo);
			requst.setName(name);

			Gson gson = new Gson();
			String requst_json = gson.toJson(requst);

			StringEntity params = new StringEntity(requst_json, "UTF-8");
			NetHttpClient.post(mContext, "uc/groupUpdate", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@SuppressWarnings("deprecation")
						@Override
						public void onSuccess(String response) {
							if (!TextUtils.isEmpty(response)) {
								Gson gson = new Gson();
								RegistResultVo result = gson.fromJson(response,
										RegistResultVo.class);
								if ("0".equals(result.getRet_code())) {
							  // Other EventBus subscribers receive the saved name only when the
							  // server accepts the update.
							  EventBus.getDefault().post(new GroupSaveVo(name));
							  
								}
							}
						}

						@Override
						public void onFailure(Throwable arg0) {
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

	/**
	 * Grid adapter that shows one cell per member, with the avatar and nickname from the list
	 * given by initData.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<UserList> datas;

		MyAdapter(Context context, ArrayList<UserList> userLists) {
			this.context = context;
			datas = userLists;
		}

		@Override
		public int getCount() {

			return datas.size();
		}

		@Override
		public Object getItem(int item) {
			return item;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A cell is inflated only when the grid offers no recycled view. Its ViewHolder is
			// stored in the tag, so recycled cells skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.userlist_item,
						null);

				viewHolder.icon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.tv_name);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			UserList userList = datas.get(position);
			// The shared image loader and its picture options are fetched from the
			// MyImageLoaderUtil singleton. The avatar URL is set on every call, so a recycled
			// ImageView is given the current member's image.
			MyImageLoaderUtil.getInstance(mContext)
					.getmImageLoader()
					.displayImage(
							userList.getHead_img(),
							viewHolder.icon,
							MyImageLoaderUtil.getInstance(mContext)
									.getmPictureOptionsOne(), null);
			viewHolder.name.setText(userList.getNickname());
			return convertView;
		}

		class ViewHolder {
			ImageView icon;
			TextView name;
		}

	}

}
