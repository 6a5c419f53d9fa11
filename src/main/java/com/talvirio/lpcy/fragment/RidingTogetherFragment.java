/*
 * Shows the signed-in user's riding groups, which it loads by posting a JSON request to
 * "uc/groupList" and reloads on pull-to-refresh or whenever a GroupSaveVo or QuitGroupEvent
 * arrives on EventBus. A successful answer replaces the shared list that the adapter draws from,
 * and the list is also written to the cache. Tapping a group first checks the group-recording
 * state stored in SharedPreferences, and then either blocks with a tip dialog or opens
 * GroupMapActivity. On each resume it asks GroupService through EventBus whether it is alive. If
 * no reply has marked it running 1.5 seconds later, the stored recording state is cleared and the
 * service is stopped.
 */
package com.talvirio.lpcy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.lpcy.AddGroupActivity;
import com.talvirio.lpcy.CreateGroupActivity;
import com.talvirio.lpcy.GroupMapActivity;
import com.talvirio.lpcy.R;
import com.talvirio.lpcy.adapter.GroupListAdapter;
import com.talvirio.lpcy.application.MyApplication;
import com.talvirio.lpcy.eventbusEntity.CheckServiceRunEvent;
import com.talvirio.lpcy.eventbusEntity.QuitGroupEvent;
import com.talvirio.lpcy.eventbusEntity.RecordToServiceEvent;
import com.talvirio.lpcy.service.GroupService;
import com.talvirio.lpcy.utils.CacheUtil;
import com.talvirio.lpcy.utils.MyLogUtil;
import com.talvirio.lpcy.utils.NetHttpClient;
import com.talvirio.lpcy.utils.SharedPreferencesUtils;
import com.talvirio.lpcy.utils.UmengEventId;
import com.talvirio.lpcy.view.dialog.MyAlertDialog;
import com.talvirio.lpcy.vo.GetGroupListRequestVo;
import com.talvirio.lpcy.vo.GetGroupListResultVo;
import com.talvirio.lpcy.vo.GroupList;
import com.talvirio.lpcy.vo.GroupSaveVo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class RidingTogetherFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener
{
	/** 组列表数据 */
	private List<GroupList> mGroupInfos = new ArrayList();

	/**
	 * What of the delayed message that checkServiceRun schedules; the handler turns it into the
	 * call to StopAndStartService.
	 */
	private static final int MSG_CHECK_SERVICE_CALLBACK = 0x01;

	/** 组列表展示组件 */
	private ListView mGroupListView;

	private GroupListAdapter mGroupListAdapter;

	protected FragmentActivity mActivity;

	private SwipeRefreshLayout mRefreshLayout;

	private FrameLayout mMengBanLayout;

	/**
	 * Built while the fragment is constructed, so it posts to that thread's Looper, the same
	 * thread that runs the EventBus main-thread callbacks here.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
				case MSG_CHECK_SERVICE_CALLBACK:
					StopAndStartService();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Set by a CheckServiceRunEvent reply and read when the 1500 ms message fires; the reply has
	 * to land inside that window to count.
	 */
	private boolean isServiceRun = false;


	public RidingTogetherFragment()
	{
	}

	public static RidingTogetherFragment newInstance()
	{
		RidingTogetherFragment fragment = new RidingTogetherFragment();
		return fragment;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The host must be a FragmentActivity, or this cast throws ClassCastException.
		mActivity = (FragmentActivity) activity;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onEvent(getActivity(), UmengEventId.event_00000);
		// Asked once registered on EventBus, or the service's answer is missed.
		checkServiceRun();
	}

	@Override
	public View initView()
	{

		View layoutView = mInflater.inflate(
				R.layout.fragment_ridingtogether, null);
		mGroupListView = (ListView) layoutView.findViewById(R.id.lv_group);
		mGroupListView.setOnItemClickListener(this);
		// The adapter is given the same list instance, so later clear/addAll plus
		// notifyDataSetChanged refresh the rows without a new adapter.
		mGroupListAdapter = new GroupListAdapter(getActivity(), mGroupInfos);
		mGroupListView.setAdapter(mGroupListAdapter);
		// onFinish of this request uses mRefreshLayout, assigned below; this depends on the
		// response being delivered after initView has returned.
		initListViewData();

		initTitleBar(BaseFragment.Type.BACK, layoutView);
		mTitleView.setText(getResources().getString(R.string.history_team));

		mRefreshLayout = (SwipeRefreshLayout) layoutView.findViewById(R.id.refresh);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// The spinner started by the swipe is turned off in the request's onFinish.
				updateListviewData();
			}
		});

		return layoutView;
	}

	/**
	 * Finds the title-bar views inside this layout rather than the base layout, wires the back
	 * arrow, then shows only the views that belong to the type; for BACK only the title and back
	 * arrow remain visible.
	 */
	protected void initTitleBar(Type type, View layoutView)
	{
		mLeftView = (LinearLayout) layoutView.findViewById(R.id.iv_left_icon);
		mRightLeftView = (ImageView) layoutView
				.findViewById(R.id.iv_right_icon2);
		mRightRightView = (ImageView) layoutView
				.findViewById(R.id.iv_right_icon);
		mTitleView = (TextView) layoutView.findViewById(R.id.tv_title);
		mSubTitleView = (TextView) layoutView.findViewById(R.id.tv_sub_title);
		mRightTextView = (TextView) layoutView.findViewById(R.id.tv_right);
		mLeftBackView = (ImageView) layoutView.findViewById(R.id.iv_left_back);

		mLeftBackView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Closes the whole host activity, not just this fragment.
				getActivity().finish();
			}
		});

		mTitleView.setVisibility(View.VISIBLE);

		switch (type) {
			case LOGO:
				mLeftView.setVisibility(View.VISIBLE);
				mRightLeftView.setVisibility(View.GONE);
				mRightRightView.setVisibility(View.GONE);
				mRightTextView.setVisibility(View.GONE);
				mLeftBackView.setVisibility(View.GONE);
				break;
			case LOGO_AND_LEFTRIGHT_IMAGE:
				mLeftView.setVisibility(View.VISIBLE);
				mRightLeftView.setVisibility(View.VISIBLE);
				mRightRightView.setVisibility(View.GONE);
				mRightTextView.setVisibility(View.GONE);
				mLeftBackView.setVisibility(View.GONE);
				break;
			case LOGO_AND_RIGHTRIGHT_IMAGE:
				mLeftView.setVisibility(View.VISIBLE);
				mRightLeftView.setVisibility(View.GONE);
				mRightRightView.setVisibility(View.VISIBLE);
				mRightTextView.setVisibility(View.GONE);
				mLeftBackView.setVisibility(View.GONE);
				break;
			case LOGO_AND_ALLRIGHT_IMAGE:
				mLeftView.setVisibility(View.VISIBLE);
				mRightLeftView.setVisibility(View.VISIBLE);
				mRightRightView.setVisibility(View.VISIBLE);
				mRightTextView.setVisibility(View.GONE);
				mLeftBackView.setVisibility(View.GONE);
				break;
			case LOGO_AND_RIGHT_TEXT:
				mLeftView.setVisibility(View.VISIBLE);
				mRightLeftView.setVisibility(View.GONE);
				mRightRightView.setVisibility(View.GONE);
				mRightTextView.setVisibility(View.VISIBLE);
				mLeftBackView.setVisibility(View.GONE);
				break;
			case BACK:
				mLeftView.setVisibility(View.GONE);
				mRightLeftView.setVisibility(View.GONE);
				mRightRightView.setVisibility(View.GONE);
				mRightTextView.setVisibility(View.GONE);
				mLeftBackView.setVisibility(View.VISIBLE);
				break;
			case BACK_AND_LEFTRIGHT_IMAGE:
				mLeftView.setVisibility(View.GONE);
				mRightLeftView.setVisibility(View.VISIBLE);
				mRightRightView.setVisibility(View.GONE);
				mRightTextView.setVisibility(View.GONE);
				mLeftBackView.setVisibility(View.VISIBLE);
				break;
			case BACK_AND_RIGHTRIGHT_IMAGE:
				mLeftView.setVisibility(View.GONE);
				mRightLeftView.setVisibility(View.GONE);
				mRightRightView.setVisibility(View.VISIBLE);
				mRightTextView.setVisibility(View.GONE);
				mLeftBackView.setVisibility(View.VISIBLE);
				break;
			case BACK_AND_ALLRIGHT_IMAGE:
				mLeftView.setVisibility(View.GONE);
				mRightLeftView.setVisibility(View.VISIBLE);
				mRightRightView.setVisibility(View.VISIBLE);
				mRightTextView.setVisibility(View.GONE);
				mLeftBackView.setVisibility(View.VISIBLE);
				break;
			case BACK_AND_RIGHT_TEXT:
				mLeftView.setVisibility(View.GONE);
				mRightLeftView.setVisibility(View.GONE);
				mRightRightView.setVisibility(View.GONE);
				mRightTextView.setVisibility(View.VISIBLE);
				mLeftBackView.setVisibility(View.VISIBLE);
				break;
		}
	}

	@Override
	public void registerEventBus()
	{
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Mirrors registerEventBus, so no group or service events reach the fragment once its
		// views are gone.
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(GroupSaveVo groupSaveVo)
	{
		// A group was saved elsewhere; reload so the new group appears.
		updateListviewData();
	}

	public void onEventMainThread(QuitGroupEvent quitGroupEvent)
	{
		updateListviewData();
	}

	private void initListViewData()
	{
		// Empties the shared list before the first load; the adapter is only notified once a load
		// succeeds.
		mGroupInfos.clear();
		updateListviewData();
		MyLogUtil.e("cache", "data from service===============");

	}

	private void saveDataToCache(List<GroupList> groupLists)
	{
		// Written through the application context, so saving does not depend on the fragment still
		// being attached.
		CacheUtil.getInstance(MyApplication.getInstance()).saveGroupListCache(groupLists);
	}

	/**
	 * The rows stay until the server answers; the answer then replaces them instead of being
	 * appended to the old ones.
	 */
	private void updateListviewData()
	{
		getGroupListDataFromServer();
	}

	private void getGroupListDataFromServer()
	{
		try
		{
			// The request body carries a fixed version "1.0" plus the logged-in user id and token,
			// serialized by Gson and sent as UTF-8.
			GetGroupListRequestVo requst = new GetGroupListRequestVo();
			requst.setVersion("1.0");
			requst.setUser_id(MyApplication.getInstance().getLoginUserId());
			requst.setToken(MyApplication.getInstance().getLoginToken());
			Gson gson = new Gson();
			String requst_json = gson.toJson(requst);
			StringEntity params = new StringEntity(requst_json, "UTF-8");
			NetHttpClient.post(getActivity(), "uc/groupList",
					params, new AsyncHttpResponseHandler()
					{
						@Override
						public void onStart()
						{
							super.onStart();
						}

						@Override
						public void onSuccess(String s)
						{
							// An empty body counts as a server error, and the current rows stay as
							// they are.
							if (TextUtils.isEmpty(s))
							{
								RidingTogetherFragment.this.showToast(R.string.service_error, Toast.LENGTH_LONG);
							}
							else
							{
								Gson gson = new Gson();
								GetGroupListResultVo result = gson.fromJson(s, GetGroupListResultVo.class);
								// Only ret_code "0" replaces, caches and redraws the list; any
								// other code leaves it untouched and shows the server's ret_msg.
								if ("0".equals(result.getRet_code()))
								{
									mGroupInfos.clear();
									mGroupInfos.addAll(result.getGroup_list());
									saveDataToCache(mGroupInfos);
									mGroupListAdapter.notifyDataSetChanged();
								}
								else
								{
									RidingTogetherFragment.this.showToast(result.getRet_msg(), Toast.LENGTH_LONG);
								}
							}
						}

						@Override
						public void onFailure(Throwable throwable)
						{
							// The toast may throw, for example once the fragment is detached; that
							// is printed so the handler still reaches super.onFailure.
							try
							{
								RidingTogetherFragment.this.showToast(R.string.service_error, Toast.LENGTH_LONG);
							}
							catch (Exception ex)
							{
								ex.printStackTrace();
							}
							super.onFailure(throwable);
						}

						@Override
						public void onFinish()
						{
							// Runs after both success and failure, which ends the pull-to-refresh
							// spinner in every answered case.
							mRefreshLayout.setRefreshing(false);
							super.onFinish();
						}
					});
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
	{
		// Icon ids map to screens: the second right icon opens AddGroupActivity, the far-right
		// icon opens CreateGroupActivity, and each logs its own analytics event first.
		switch (v.getId()) {
			case R.id.iv_right_icon2:
				MobclickAgent.onEvent(getActivity(), UmengEventId.event_10004);
				Intent addGroupIntent = new Intent(getActivity(),
						AddGroupActivity.class);
				startActivity(addGroupIntent);
				break;
			case R.id.iv_right_icon:
				MobclickAgent.onEvent(getActivity(), UmengEventId.event_10003);
				Intent createGroupIntent = new Intent(getActivity(),
						CreateGroupActivity.class);
				startActivity(createGroupIntent);
				break;

			default:
				break;
		}
	}

	private void stopGroupService()
	{


		Intent groupservice = new Intent(getActivity(),
				GroupService.class);
		getActivity().stopService(groupservice);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// mGroupInfos is replaced only when a load succeeds, so the checks below reflect the last
		// completed load.
		GroupList group = mGroupInfos.get(position);
		String groupIdString = SharedPreferencesUtils.getRecordGroupId(getActivity());
		// Recording is on, but the recorded group is no longer in the list, for example after
		// leaving it. The recording flag is cleared and the service is told to stop, and then the
		// tapped group opens normally.
		if(SharedPreferencesUtils.isRecord(getActivity()) && (!TextUtils.isEmpty(groupIdString)) && (!checkGroupExit(groupIdString)))
		{
			SharedPreferencesUtils.setIsRecord(getActivity(), false);
			RecordToServiceEvent recordToServiceEvent = new RecordToServiceEvent();
			recordToServiceEvent.setGroupName("");
			recordToServiceEvent.setGroupId("");
			recordToServiceEvent.setRecord(false);
			EventBus.getDefault().post(recordToServiceEvent);
		}
		else if(SharedPreferencesUtils.isRecord(getActivity()))
		{
			if(!TextUtils.isEmpty(groupIdString) && (!groupIdString.equals(group.getGroup_no_hx())))
			{
				showTipsDialog();
				return;
			}
		   // An empty stored id stands for a recording without a group id, so tapping any group
		   // that has one is blocked too.
		   if(TextUtils.isEmpty(groupIdString) && (!TextUtils.isEmpty(group.getGroup_no_hx())))
			{
				showTipsDialog();
				return;
			}
		}
		Intent groupMapIntent = new Intent(getActivity(),
				GroupMapActivity.class);
		if (group != null)
		{
			// The analytics event depends on whether the group has a group_no_hx id.
			if(TextUtils.isEmpty(group.getGroup_no_hx()))
			{
                MobclickAgent.onEvent(getActivity(), UmengEventId.event_10001);
			}
			else
			{
                MobclickAgent.onEvent(getActivity(), UmengEventId.event_10002);
			}
			// Leaving the recorded group for another stops GroupService before the map opens;
			// reopening the same group keeps it running.
			if(!checkIsMyself(groupIdString, group))
			{
				stopGroupService();
			}
			// GroupMapActivity reads the group's identity from these extra keys.
			groupMapIntent.putExtra("group_id", group.getGroup_no_hx());
			groupMapIntent.putExtra("group_secret", group.getGroup_secret());
			groupMapIntent.putExtra("group_name", group.getName());
			groupMapIntent.putExtra("group_peoplecount", group.getUser_count());
			groupMapIntent.putExtra("group_no", group.getGroup_no());
			startActivity(groupMapIntent);
		}
	}

	/**
	 * Matches when both ids are empty or both are equal. Example: ("", "") gives true, ("A", "A")
	 * gives true, ("A", "B") gives false.
	 */
	private boolean checkIsMyself(String groupId, GroupList groupList)
	{
		boolean isMyself = false;
		if(TextUtils.isEmpty(groupId) && TextUtils.isEmpty(groupList.getGroup_no_hx()))
		{
			isMyself = true;
		}
		else if(groupId.equals(groupList.getGroup_no_hx()))
		{
			isMyself = true;
		}
		return isMyself;
	}

	/**
	 * Linear scan of the last loaded list by group_no_hx; an empty list always gives false.
	 */
	private boolean checkGroupExit(String groupId)
	{
		boolean exitGroup = false;
		for(GroupList group : mGroupInfos)
		{
			if(groupId.equals(group.getGroup_no_hx()))
			{
				exitGroup = true;
				break;
			}
		}
		return exitGroup;
	}

	/**
	 * Shown before the message is set; its single button only dismisses it and changes no
	 * recording state.
	 */
	private void showTipsDialog()
	{
		final MyAlertDialog dialog = new MyAlertDialog(getActivity());
		// The message is filled in with the recorded group's stored name.
		String mess = String.format(getString(R.string.stop_record_tips),
				SharedPreferencesUtils.getRecordGroupName(getActivity()));
		dialog.show();
		dialog.setMessage(mess);
		dialog.setCancleButtonClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		}, getString(R.string.got_it));
	}

	/**
	 * The question goes out at once and the verdict waits 1500 ms, giving the service that long to
	 * answer with a CheckServiceRunEvent.
	 */
	private void checkServiceRun()
	{
		EventBus.getDefault().post(new CheckServiceRunEvent(true, false));
		mHandler.sendEmptyMessageDelayed(MSG_CHECK_SERVICE_CALLBACK, 1500L);
	}

	public void onEventMainThread(CheckServiceRunEvent event)
	{
		// Only events with isActivityRev() true mark the service as running, so other
		// CheckServiceRunEvent posts leave the flag as it was.
		if(event.isActivityRev())
		{
			isServiceRun = true;
		}
	}

	/**
	 * Uses the application context instead of getActivity(), since the delayed message can fire
	 * after the fragment has left its activity.
	 */
	private void stopGroupServiceByCheck()
	{

		try
		{
			// The recorded group id and the flag are cleared before stopping, so a later tap no
			// longer treats any group as being recorded.
			SharedPreferencesUtils.setRecordGroupID(MyApplication.getInstance(), "");
			SharedPreferencesUtils.setIsRecord(MyApplication.getInstance(), false);
			Intent groupservice = new Intent(MyApplication.getInstance(),
					GroupService.class);
			MyApplication.getInstance().stopService(groupservice);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reached only from the delayed handler message.
	 */
	private void StopAndStartService()
	{
		//组记录服务没有响应检查事件时，清除记录状态并停止服务
		MyLogUtil.e("GrupMapAc", "StopAndStartService===========");
		if (!isServiceRun)
		{
			MyLogUtil.e("GrupMapAc", "StopAndStartService======not run=====");
			stopGroupServiceByCheck();

		}

	}
}
