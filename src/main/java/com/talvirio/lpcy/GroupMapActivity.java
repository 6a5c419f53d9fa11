/*
 * Shows a live group map: the user's own position and heading, teammates' markers polled from a
 * server about eight seconds after each request finishes, an optional road book route with start,
 * via and end markers, and the user's own recorded track. Recording is started and stopped by
 * posting RecordToServiceEvent on EventBus for GroupService, and the track is redrawn from
 * ServiceRecordToViewEvent. When recording stops, the track can be uploaded with its distance,
 * duration and average speed. Group mode also offers tap-to-talk voice clips sent to the group
 * chat. With no group id the screen runs solo: group controls are hidden and no group requests are
 * made.
 */
package com.talvirio.lpcy;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.VoiceRecorder;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.lpcy.application.MyApplication;
import com.talvirio.lpcy.eventbusEntity.QuitGroupEvent;
import com.talvirio.lpcy.eventbusEntity.RecordToServiceEvent;
import com.talvirio.lpcy.eventbusEntity.RecordUpdateViewDataEvent;
import com.talvirio.lpcy.eventbusEntity.ServiceRecordToViewEvent;
import com.talvirio.lpcy.service.GroupService;
import com.talvirio.lpcy.utils.BaiDuSearchRoutePlanUtil;
import com.talvirio.lpcy.utils.CommonUtils;
import com.talvirio.lpcy.utils.MyImageLoaderUtil;
import com.talvirio.lpcy.utils.MyLogUtil;
import com.talvirio.lpcy.utils.MyOrientationListener;
import com.talvirio.lpcy.utils.NetHttpClient;
import com.talvirio.lpcy.utils.SharedPreferencesUtils;
import com.talvirio.lpcy.utils.UmengEventId;
import com.talvirio.lpcy.view.LoadingDialog;
import com.talvirio.lpcy.view.SpeakDialog;
import com.talvirio.lpcy.view.dialog.MyAlertDialog;
import com.talvirio.lpcy.vo.GetGroupDetailRequestVo;
import com.talvirio.lpcy.vo.GetGroupDetailResultVo;
import com.talvirio.lpcy.vo.GetLocationRequestVo;
import com.talvirio.lpcy.vo.GetLocationResultVo;
import com.talvirio.lpcy.vo.GetRoadBookDetailRequestVo;
import com.talvirio.lpcy.vo.GroupSaveVo;
import com.talvirio.lpcy.vo.GroupUserMark;
import com.talvirio.lpcy.vo.ImportRoadBookRequestVo;
import com.talvirio.lpcy.vo.RegistResultVo;
import com.talvirio.lpcy.vo.RoadBookDetailVo;
import com.talvirio.lpcy.vo.RoadBookListResultVo;
import com.talvirio.lpcy.vo.SendRecordDataRequestVo;
import com.talvirio.lpcy.vo.UserList;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 组队实时地图界面
 * 
 */
public class GroupMapActivity extends BaseActivity implements OnClickListener {

	private final static String TAG = "GroupMapActivity";

	/**
	 * Intent extra keys read in onCreate; the group number is read with the literal key "group_no"
	 * rather than one of these constants.
	 */
	public final static String PARAM_GROUPID = "group_id";
	public final static String PARAM_GROUPNAME = "group_name";
	public final static String PARAM_GROUP_SECRET = "group_secret";
	public final static String PARAM_GROUPPEOPLECOUNT = "group_peoplecount";

	private MapView mMapView;
	BaiduMap mBaiduMap;

	private Button mSpeakView;
	private TextView mGroupIdView;

	/**
	 * Values copied from the launching intent; mGroupPeopleCount holds the int extra as a string,
	 * "0" when the extra is absent.
	 */
	private String mGroupName, mGroupId, mGroupPeopleCount, mGroupSecret;

	/**
	 * Group number sent with the detail and import requests and passed to GroupDetailActivity; it
	 * stays null when the extra is missing.
	 */
	private String mGroupNo = null;

	private ImageView mRoadBookView;

	/**
	 * True when the intent carried no group id. It selects solo mode: no group detail request and
	 * therefore no teammate polling, no voice button, and chosen road books are loaded without
	 * being imported into a group.
	 */
	private boolean mIsMineRiding = false;

	// 是否已打开系统定位设置页面
	private boolean mStartSettingPage = false;

	/**
	 * Screen-dim wake lock held only while a voice clip is being recorded; it is released in
	 * stopSpeek, in onPause and when starting a recording fails.
	 */
	private PowerManager.WakeLock wakeLock;
	private VoiceRecorder voiceRecorder;

	/**
	 * Whether the speak button is in its recording state; it flips after each click and is reset
	 * in onPause when a clip is discarded.
	 */
	private boolean isSpeeking = false;

	private Context mContext;

	/**
	 * One entry per teammate marker on the map, matched by user id. It is emptied by reloadMap
	 * after the map is cleared, so markers get rebuilt, and in onDestroy after their bitmaps are
	 * recycled.
	 */
	private List<GroupUserMark> mUserMarks = new ArrayList<GroupUserMark>();

	/**
	 * Last successful group detail response. setCurrentGroupPeopleIds and getUserInfoByUserId read
	 * its user list, so it must be set before either runs.
	 */
	private GetGroupDetailResultVo mCurrentGroupInfo;

	/**
	 * Loading dialog for the road book import and detail requests. It is created lazily and
	 * reused, so one dialog can cover an import followed by a detail fetch.
	 */
	LoadingDialog mDialog;

	/**
	 * Cleared once the first location fix has centred the map, so later fixes move the marker
	 * without recentring.
	 */
	private boolean isFirstLoc = true;

	/**
	 * 开始获取组队队友的位置信息
	 */
	private static final int MSG_GET_LOCATION = 1;

	/**
	 * 开始获取当前组队中的路书及录制路线的信息
	 */
	private static final int MSG_GET_RECORD_DATA = 2;

	/***
	 * 8S与服务器交互一次
	 */
	private final int GET_LOCATION_TIME = 8000;

	// 获取组队队友位置信息的handler
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Closes the polling loop: getTeammatesLocationFromServer schedules this message again
			// in its onFinish, so each request starts about eight seconds after the previous one
			// completes.
			case MSG_GET_LOCATION:
				// 获取组队队友的位置信息
				getTeammatesLocationFromServer();
				break;

			case MSG_GET_RECORD_DATA:
				// Posts RecordUpdateViewDataEvent on the default bus; only the delayed send in
				// onCreate produces this message.
				EventBus.getDefault().post(new RecordUpdateViewDataEvent());
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Both callbacks are empty, so a binding made through this connection would keep no reference
	 * to the service.
	 */
	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupmap);

		Intent intent = getIntent();
		mGroupId = intent.getStringExtra(PARAM_GROUPID);
		mGroupSecret = intent.getStringExtra(PARAM_GROUP_SECRET);
		mGroupName = intent.getStringExtra(PARAM_GROUPNAME);
		mGroupPeopleCount = String.valueOf(intent.getIntExtra(
				PARAM_GROUPPEOPLECOUNT, 0));
		mGroupNo = intent.getStringExtra("group_no");

		this.mContext = GroupMapActivity.this;

		PowerManager pm = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
		voiceRecorder = new VoiceRecorder(mHandler);

		// An empty or absent group id selects solo mode. This must happen before initView, which
		// decides on this flag what to hide and whether to request group details.
		if (TextUtils.isEmpty(mGroupId)) {

			mIsMineRiding = true;
		}

		// Starts GroupService only if no running service with that class name is found, so
		// reopening the screen does not send a second start intent with this group id.
		if (!isServiceWork(this, GroupService.class.getName())) {

			Intent groupServiceIntent = new Intent(this, GroupService.class);
			groupServiceIntent.putExtra("groupId", mGroupId);
			groupServiceIntent.putExtra("userLoginId", MyApplication
					.getInstance().getLoginUserId());
			startService(groupServiceIntent);
		}

		// Stores the group id in shared preferences as the recording's group; in solo mode the
		// stored value is null or empty.
		SharedPreferencesUtils.setRecordGroupID(this, mGroupId);

		initView();
		// Registered after initView so that every onEventMainThread handler finds the map and
		// views already created; unregistered in onDestroy.
		EventBus.getDefault().register(this);

		// Restores the recording flag kept in preferences. A screen reopened during a recording
		// then shows the finish icon, and the next tap stops the recording.
		isStartRecord = SharedPreferencesUtils.isRecord(this);

		if (isStartRecord) {

			mRoadBookView.setImageResource(R.drawable.ic_map_finish);
			isStartRecord = true;
		}

		// Delayed by one second, this sends the MSG_GET_RECORD_DATA message exactly once per
		// onCreate.
		mHandler.sendEmptyMessageDelayed(MSG_GET_RECORD_DATA, 1000);

		// Applies the default COMPASS mode before any location arrives, then installs the touch
		// and status listeners that drop out of follow mode when the user pans.
		setMapMode();

		onMapTouch();

		onMapStatusChange();

		// Only creates the heading listener; it starts listening in onStart, which runs after
		// onCreate.
		initOritationListener();
	}

	/**
	 * Reports whether a running service has the given class name. It scans at most 40 entries from
	 * getRunningServices, so an empty list, or a service that falls beyond those 40, gives false.
	 */
	private boolean isServiceWork(Context mContext, String serviceName) {
		boolean isWork = false;
		ActivityManager myAM = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> myList = myAM.getRunningServices(40);
		if (myList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < myList.size(); i++) {
			String mName = myList.get(i).service.getClassName().toString();
			if (mName.equals(serviceName)) {
				isWork = true;
				break;
			}
		}
		return isWork;
	}

	@Override
	protected void onResume() {
		super.onResume();

		mMapView.onResume();
		// mStartSettingPage is set when the user opened the system location settings from the GPS
		// dialog. On return, recording starts whether or not GPS was turned on, and the flag is
		// cleared so a later resume does not start it again.
		if (mStartSettingPage) {

			startRecord();
			mStartSettingPage = false;
		}

		MobclickAgent.onEvent(mContext, UmengEventId.event_00003);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();

		// Stops any voice clip in progress. The wake lock is released, the recording is discarded
		// rather than sent, and the icon and isSpeeking are reset so the next tap starts a new
		// clip. Recorder exceptions are ignored.
		if (wakeLock.isHeld())
			wakeLock.release();
		try {
			if (voiceRecorder.isRecording()) {
				voiceRecorder.discardRecording();
				isSpeeking = false;
				mSpeakView.setBackgroundResource(R.drawable.ic_speek);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {

		if (!mIsMineRiding) {
		}

		// Unregisters first so that no bus event reaches the views torn down below.
		EventBus.getDefault().unregister(this);

		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;

		// Marker bitmaps are created by Bitmap.createBitmap in getMarkerBitmap and are owned by
		// this list, so they are recycled here. Entries that used the fallback icon hold null.
		for (GroupUserMark groupUserMark : mUserMarks) {

			Bitmap userBitmap = groupUserMark.getMarkerBitmap();
			if (userBitmap != null) {
				userBitmap.recycle();
			}
		}

		mUserMarks.clear();

		// Ends the polling loop: the pending poll is removed, and with the handler null a later
		// onFinish cannot schedule another.
		mHandler.removeMessages(MSG_GET_LOCATION);
		mHandler = null;

		NetHttpClient.cancel(mContext);

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 班级详情
		case R.id.iv_right_icon: {

			MobclickAgent.onEvent(mContext, UmengEventId.event_10300);
			Intent detailIntent = new Intent(mContext, GroupDetailActivity.class);
			detailIntent.putExtra(GroupDetailActivity.PARAM_GROUPNO, mGroupNo);
			startActivity(detailIntent);
			break;
		}

		// 路书，开始录制
		case R.id.iv_roadbook: {

			// Stop branch. It tells GroupService to stop, offers to save only when at least ten
			// points were collected (using the start time kept in preferences), then resets the
			// icon, the flag and the persisted flag. With fewer than ten points no dialog appears.
			if (isStartRecord) {

				RecordToServiceEvent recordToServiceEvent = new RecordToServiceEvent();
				recordToServiceEvent.setGroupName(mGroupName);
				recordToServiceEvent.setGroupId(mGroupId);
				recordToServiceEvent.setRecord(false);
				EventBus.getDefault().post(recordToServiceEvent);

				if (points != null) {
					MyLogUtil.e(TAG, "当前录制的点数据=========" + points.toString());
				}

				if (points != null && points.size() >= 10) {
					showSaveDataTipsDialog(points,
							SharedPreferencesUtils.getRecordStartTime(mContext));
				}

				mRoadBookView.setImageResource(R.drawable.ic_map_start);
				isStartRecord = false;
				Toast.makeText(mContext, getString(R.string.record_line_stop),
						Toast.LENGTH_SHORT).show();

				MobclickAgent.onEvent(mContext, UmengEventId.event_10304);

				SharedPreferencesUtils.setIsRecord(this, false);
			} else {

				// Start branch. With GPS off, the dialog either opens location settings, and
				// onResume then starts recording, or starts recording at once.
				if (isGpsEnabled()) {

					startRecord();
				} else {

					showOpenLocationSystemSettingTipsDialog();
				}
			}

			break;
		}
		// 设置结束位置
		case R.id.iv_right_icon2: {
			MobclickAgent.onEvent(mContext, UmengEventId.event_10301);
			Intent roadbookIntent = new Intent(mContext,
					SetEndLocationMapActivity.class);
			startActivity(roadbookIntent);
			break;
		}
		// 定位到我的位置
		case R.id.btn_mylocation:

			// Recentres on the last fix, clears the touched flag and returns to compass follow
			// mode. This undoes the switch to NORMAL that a pan causes.
			animateToMyself();

			isMapTouched = false;

			isCanFollowing = true;

			setMapModeCompass();
			break;
		// 定位到路书起始位置
		case R.id.btn_roadbook_location:

			// This button is made visible only by drawRoute, which runs after initRoadBook has
			// refilled importRoadBookData. It jumps to the first waypoint and leaves follow mode
			// so the view stays there.
			animateToFirstLocation(importRoadBookData.get(0));

			isMapTouched = true;

			isCanFollowing = false;

			setMapModeNormal();
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出该方法的弹框后，如果点击设置之后，需要设置该变量为true，然后再onresume中判断该值并调用startRecord方法
	 * 如果点击取消，直接开始录制，这样用户可以看见地图，如果地图灰色，用户就可以觉悟了
	 */
	public void showOpenLocationSystemSettingTipsDialog() {

		final MyAlertDialog dialog1 = new MyAlertDialog(mContext);
		String mess = mContext.getString(R.string.open_gps_tips);
		dialog1.show();
		dialog1.setMessage(mess);
		dialog1.setOkButtonClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only records that the settings page was opened; onResume calls startRecord when
				// the user comes back.
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
				mStartSettingPage = true;
				dialog1.dismiss();
			}
		}, mContext.getString(R.string.open_gps));

		dialog1.setCancleButtonClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Cancel starts recording straight away without GPS.
				startRecord();
				dialog1.dismiss();
			}
		}, mContext.getString(R.string.not_open));
	}

	/**
	 * 开始录制路书线路
	 */
	private void startRecord() {

		// ----send event to GroupService
		RecordToServiceEvent recordToServiceEvent = new RecordToServiceEvent();
		// Posts a start event carrying the group name and id for GroupService; this method itself
		// only changes the icon, the flag and the camera.
		recordToServiceEvent.setGroupName(mGroupName);
		recordToServiceEvent.setGroupId(mGroupId);
		recordToServiceEvent.setRecord(true);
		EventBus.getDefault().post(recordToServiceEvent);

		mRoadBookView.setImageResource(R.drawable.ic_map_finish);
		// isStartRecord gates drawMyRoute, so the track is drawn only while it is true.
		isStartRecord = true;
		// Zoom 18, a recentre and compass mode make the map follow the user closely while
		// recording.
		setMapZoomTo(18);

		animateToMyself();

		isMapTouched = false;

		isCanFollowing = true;

		setMapModeCompass();

		Toast.makeText(mContext, getString(R.string.record_line_ing),
				Toast.LENGTH_SHORT).show();

		MobclickAgent.onEvent(mContext, UmengEventId.event_10303);
	}

	/**
	 * 判断GPS系统设置按钮是否开启
	 */
	private boolean isGpsEnabled() {

		// Checks only the GPS provider, so having network location on still counts as disabled.
		String serviceString = Context.LOCATION_SERVICE;
		LocationManager mLocManager = (LocationManager) mContext.getSystemService(serviceString);
		return mLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/***
	 * 地图动画移到我的位置
	 */
	private void animateToMyself() {

		// Uses the location data last given to the map; before the first fix it is null and the
		// camera does not move.
		MyLocationData myLocationData = mBaiduMap.getLocationData();
		if (myLocationData != null) {

			LatLng point = new LatLng(myLocationData.latitude, myLocationData.longitude);
			animateToLocation(point);
		}
	}

	/**
	 * 地图动画移动到某个指定点
	 * 
	 * @param ll
	 */
	private void animateToLocation(LatLng ll) {

		try {

			// Moves only the map centre and keeps the current zoom; failures are printed and
			// ignored.
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initView() {

		initTitleBar(Type.BACK_AND_RIGHTRIGHT_IMAGE);

		if (mGroupName != null)
			mTitleView.setText(mGroupName);
		mRightRightView.setImageResource(R.drawable.ic_top_groupdetail);
		mRightRightView.setOnClickListener(this);

		// Solo mode hides the group detail icon, since there is no group number to open.
		if (mIsMineRiding) {

			mRightRightView.setVisibility(View.GONE);
		}

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// Enables the my-location layer, which the BDLocation handler and the heading listener
		// feed; it is disabled again in onDestroy.
		mBaiduMap.setMyLocationEnabled(true);
		setMapZoomTo(13);
		// The built-in compass is hidden; heading is shown through the direction of the location
		// data instead.
		mBaiduMap.getUiSettings().setCompassEnabled(false);

		mGroupIdView = (TextView) findViewById(R.id.tv_groupid);
		RelativeLayout groupIdLayout = (RelativeLayout) findViewById(R.id.rl_groupid);
		mSpeakView = (Button) findViewById(R.id.btn_speak);
		mRoadBookView = (ImageView) findViewById(R.id.iv_roadbook);

		if (mIsMineRiding) {

			groupIdLayout.setVisibility(View.GONE);
			mSpeakView.setVisibility(View.GONE);
		} else {
			mGroupIdView.setText("您的小伙伴可通过输入密令" + mGroupSecret + "加入");
			mSpeakView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Each tap toggles: the first starts a clip and shows the close icon, the
					// second stops and sends it, and isSpeeking flips after either call.
					if (isSpeeking) {

						stopSpeek();
						mSpeakView.setBackgroundResource(R.drawable.ic_speek);
					} else {

						speek();
						mSpeakView.setBackgroundResource(R.drawable.ic_speek_close);
					}

					isSpeeking = !isSpeeking;
				}
			});
		}

		mRoadBookView.setOnClickListener(this);

		// Group mode fetches the group detail. On success that starts teammate polling and may
		// load the group's road book.
		if (!mIsMineRiding) {

			getGroupDetailDataFromServer();
		}
	}

	/**
	 * 地图定位到某个比例
	 * 
	 * @param value
	 */
	private void setMapZoomTo(float value) {

		// Sets the zoom immediately, without animation, and does nothing if the map is not created
		// yet.
		try {
			if (mBaiduMap != null) {
				MapStatusUpdate msUpdate = MapStatusUpdateFactory.zoomTo(value);
				mBaiduMap.setMapStatus(msUpdate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void speek() {

		// Voice clips need external storage; without it a toast is shown and nothing starts.
		if (!CommonUtils.isExitsSdcard()) {
			String st4 = getResources().getString(
					R.string.Send_voice_need_sdcard_support);
			Toast.makeText(mContext, st4, Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// The wake lock is taken before recording so the screen stays on during the clip. On
			// any failure, both the lock and the partial recording are released.
			wakeLock.acquire();
			voiceRecorder.startRecording(null, mGroupId,
					getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
			if (wakeLock.isHeld())
				wakeLock.release();
			if (voiceRecorder != null)
				voiceRecorder.discardRecording();
			Toast.makeText(mContext, R.string.recoding_fail, Toast.LENGTH_SHORT)
					.show();
			return;
		}
	}

	private void stopSpeek() {

		if (wakeLock.isHeld())
			wakeLock.release();
		String st1 = getResources().getString(
				R.string.Recording_without_permission);
		String st2 = getResources().getString(
				R.string.The_recording_time_is_too_short);
		String st3 = getResources().getString(R.string.send_failure_please);
		try {
			// stopRecoding returns the clip length. A positive value is sent as a voice message
			// with that length as a string; -1011 shows the Recording_without_permission message;
			// zero or any other value shows the too-short message.
			int length = voiceRecorder.stopRecoding();
			if (length > 0) {
				sendVoice(voiceRecorder.getVoiceFilePath(),
						voiceRecorder.getVoiceFileName(mGroupId),
						Integer.toString(length), false);

				MobclickAgent.onEvent(mContext, UmengEventId.event_10302);
			} else if (length == -1011) {
				Toast.makeText(getApplicationContext(), st1,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), st2,
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, st3, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 发送语音
	 * 
	 * @param filePath
	 * @param fileName
	 * @param length
	 * @param isResend
	 */
	private void sendVoice(String filePath, String fileName, String length,
			boolean isResend) {
		// Nothing is sent if the recorded file does not exist.
		if (!(new File(filePath).exists())) {
			return;
		}
		try {
			EMMessage message = EMMessage
					.createSendMessage(EMMessage.Type.VOICE);
			// Sent as a group chat message addressed to mGroupId.
			message.setChatType(EMMessage.ChatType.GroupChat);

			message.setReceipt(mGroupId);
			// The length arrives as a string and is parsed back to an int for the body. A
			// non-numeric value ends in the catch, and nothing is sent.
			int len = Integer.parseInt(length);
			VoiceMessageBody body = new VoiceMessageBody(new File(filePath),
					len);
			message.addBody(body);
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
				@Override
				public void onError(int arg0, final String arg1) {

					// Toasts are posted through runOnUiThread so that they show on the main thread
					// whichever thread the chat callback runs on.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext,
									getString(R.string.send_fail) + ",error:" + arg1,
									Toast.LENGTH_SHORT).show();
						}
					});
				}

				@Override
				public void onProgress(int arg0, String arg1) {

				}

				@Override
				public void onSuccess() {

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, R.string.send_succ,
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onEventMainThread(final BDLocation location) {

		// EventBus delivers this on the main thread. It is skipped once onDestroy has set mMapView
		// to null.
		if (location == null || mMapView == null) {
			return;
		}

		// 构造定位数据
		MyLocationData locData = new MyLocationData.Builder().accuracy(
				location.getRadius()).direction(mXDirection)
				.latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();

		// Accuracy and coordinates are cached so the heading listener can rebuild the location
		// data with a new direction between fixes.
		mCurrentAccracy = location.getRadius();

		mBaiduMap.setMyLocationData(locData);

		mCurrentLantitude = location.getLatitude();
		mCurrentLongitude = location.getLongitude();

		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.navi_map_gps_locked);

		// Every fix re-applies the current mode, follow or normal, with the locked GPS icon.
		MyLocationConfiguration config = new MyLocationConfiguration(
				mCurrentMapMode, true, mCurrentMarker);
		mBaiduMap.setMyLocationConfigeration(config);

		LatLng point = new LatLng(location.getLatitude(),
				location.getLongitude());

		// Moves the own marker created from the teammate poll. updateTeammatesLocationToMap never
		// moves the own entry, so only local fixes and recorded points move it.
		if (mMySelfMark != null && mMySelfMark.getMarker() != null) {

			mMySelfMark.getMarker().setPosition(point);
		}

		// Only the first fix centres the camera and sets zoom 13. If the update could not be
		// built, the flag stays set and the next fix tries again.
		if (isFirstLoc) {

			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
			if (u != null) {

				mBaiduMap.animateMapStatus(u);
				setMapZoomTo(13);
				isFirstLoc = false;
			}
		}
	}

	/**
	 * 服务返回录制的路线数据
	 * 
	 * @param serviceRecordToViewEvent
	 */
	public void onEventMainThread(
			ServiceRecordToViewEvent serviceRecordToViewEvent) {
		if (serviceRecordToViewEvent != null) {
			List<LatLng> recordList = serviceRecordToViewEvent.getRecordList();

			// A null list leaves points untouched. Otherwise points is refilled in place, keeping
			// the same list object that the stop branch passes to showSaveDataTipsDialog.
			if (recordList != null) {
				points.clear();
				points.addAll(recordList);

				if (recordList.size() > 0) {
					LatLng lastPoint = recordList.get(recordList.size() - 1);
					// Draws the whole list as a new polyline only while recording; earlier
					// polylines remain until reloadMap clears the map. The own marker jumps to the
					// last recorded point.
					drawMyRoute(recordList, isStartRecord);

					if (mMySelfMark != null && mMySelfMark.getMarker() != null) {

						mMySelfMark.getMarker().setPosition(lastPoint);
					}
				}
			}

		}
	}

	/**
	 * 当前用户退出分组
	 * 
	 * @param quitGroupEvent
	 */
	public void onEventMainThread(QuitGroupEvent quitGroupEvent) {

		// Closes the map once the user has left the group; onDestroy then does the cleanup.
		finish();
	}

	/**
	 * 修改班级信息event
	 * 
	 * @param groupSaveVo
	 */
	public void onEventMainThread(GroupSaveVo groupSaveVo) {

		// Only a non-empty new group name replaces the title.
		if (!TextUtils.isEmpty(groupSaveVo.getGroupName())) {
			mTitleView.setText(groupSaveVo.getGroupName());
		}
	}

	/**
	 * Options of the last dot overlay built by drawStart or drawEnd.
	 */
	OverlayOptions options;

	public void drawStart(List<LatLng> pathPoints) {

		try {
			// Only while recording, marks the average of all path points with a dot of radius 15
			// in 0xAA00ff00. Example: (30.0, 120.0) and (30.2, 120.4) put the dot at (30.1,
			// 120.2).
			if (isStartRecord) {

				double myLat = 0;
				double myLng = 0;
				for (LatLng ll : pathPoints) {

					myLat += ll.latitude;
					myLng += ll.longitude;
				}

				LatLng avePoint = new LatLng(myLat / pathPoints.size(), myLng
						/ pathPoints.size());

				options = new DotOptions().center(avePoint)
						.color(0xAA00ff00).radius(15);
				mBaiduMap.addOverlay(options);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void drawMyRoute(List<LatLng> pathPoints, boolean canDrow) {

		try {
			// A polyline needs at least two points; its colour and width come from resources. Each
			// call adds a new overlay on top of the earlier ones.
			if (canDrow && pathPoints.size() > 1) {
				OverlayOptions options = new PolylineOptions()
						.color(getResources()
								.getColor(R.color.record_line_color))
						.width(getResources().getInteger(
								R.integer.record_line_size)).points(pathPoints);
				mBaiduMap.addOverlay(options);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void drawEnd(List<LatLng> pathPoints) {

		if (isStartRecord) {

			double myLat = 0;
			double myLng = 0;

			// Needs more than five points and averages only the last five. With 8 points, indices
			// 3 to 7 are summed and divided by 5, and the dot is drawn in 0xAAff00ff.
			if (pathPoints.size() > 5) {

				for (int i = pathPoints.size() - 5; i < pathPoints.size(); i++) {

					LatLng ll = pathPoints.get(i);
					myLat += ll.latitude;
					myLng += ll.longitude;
				}

				LatLng avePoint = new LatLng(myLat / 5, myLng / 5);

				options = new DotOptions().center(avePoint)
						.color(0xAAff00ff).radius(15);
				mBaiduMap.addOverlay(options);
			}
		}

	}

	/**
	 * 从服务器获取组队详细数据
	 */
	private void getGroupDetailDataFromServer() {

		try {

			// The body is the JSON form of a request holding the API version, login id, token and
			// group number, encoded as UTF-8.
			GetGroupDetailRequestVo requst = new GetGroupDetailRequestVo();
			requst.setVersion("1.0");
			requst.setUser_id(MyApplication.getInstance().getLoginUserId());
			requst.setToken(MyApplication.getInstance().getLoginToken());
			requst.setGroup_no(mGroupNo);
			Gson gson = new Gson();
			String requst_json = gson.toJson(requst);
			StringEntity params = new StringEntity(requst_json, "UTF-8");
			NetHttpClient.post(mContext, "uc/groupDetail", params,
					new AsyncHttpResponseHandler() {
						// This handler's own dialog, separate from the activity field. It is shown
						// in onStart and cancelled in onFinish, which runs after both success and
						// failure.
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
								Toast.makeText(
										mContext,
										getString(R.string.service_error),
										Toast.LENGTH_LONG).show();
							} else {

								Gson gson = new Gson();
								GetGroupDetailResultVo result = gson.fromJson(
										response,
										GetGroupDetailResultVo.class);
								// ret_code "0" means success; any other code shows the server's
								// ret_msg.
								if ("0".equals(result.getRet_code())) {

									// Must be stored before the calls below, because the id string
									// and the marker labels are built from its user list.
									mCurrentGroupInfo = result;

									/**
									 * 拼接当前组队组的成员的id信息
									 */
									setCurrentGroupPeopleIds();

									// 获取组队队友的位置信息
									getTeammatesLocationFromServer();

									// A null road book id counts as 0, and any value not above 0
									// loads no road book. The false flag keeps the camera where it
									// is.
									int roadbook_id = result.getRoadbook_id() == null ? 0
											: result.getRoadbook_id();

									if (roadbook_id > 0) {

										// 从服务器获取路书数据
										getRoadBookDetailDataFromServer(roadbook_id, false);
									}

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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String mCurrentGroupPeopleIds;

	/**
	 * 拼接当前组队组的成员的id信息
	 */
	private void setCurrentGroupPeopleIds() {

		// Joins member ids with commas and drops the trailing one: ids 12, 40 and 7 give
		// "12,40,7". An empty member list leaves the previous value, which starts as null.
		ArrayList<UserList> userLists = mCurrentGroupInfo.getUser_list();
		StringBuilder builder = new StringBuilder();
		for (UserList userList : userLists) {

			builder.append(userList.getUser_id()).append(",");
		}

		if (builder.length() > 0) {

			mCurrentGroupPeopleIds = builder.substring(0, builder.length() - 1)
					.toString();
			MyLogUtil.e(TAG, "mCurrentGroupPeopleIds==============" + mCurrentGroupPeopleIds);
		}
	}

	/**
	 * 从服务器获取组队队友的位置信息
	 */
	private void getTeammatesLocationFromServer() {

		try {

			GetLocationRequestVo requst = new GetLocationRequestVo();
			requst.setVersion("1.0");
			requst.setUser_id(MyApplication.getInstance().getLoginUserId());
			requst.setToken(MyApplication.getInstance().getLoginToken());
			// All member ids go in one request; entries of the response's data_list are matched to
			// markers by user_id.
			requst.setUser_ids(mCurrentGroupPeopleIds);
			Gson gson = new Gson();
			String requst_json = gson.toJson(requst);
			StringEntity params = new StringEntity(requst_json, "UTF-8");
			NetHttpClient.post(mContext, "dp/location/queryCurrentLocation",
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(String response) {

							if (!TextUtils.isEmpty(response)) {

								Gson gson = new Gson();
								GetLocationResultVo result = gson.fromJson(
										response, GetLocationResultVo.class);
								// On success the markers are updated first, then the result is
								// cached for reloadMap, which replays it after clearing the map.
								if ("0".equals(result.ret_code)) {

									updateTeammatesLocationToMap(result);
									mCurrentTermmaterLocationData = result;
								}
							}
						}

						@Override
						public void onFailure(Throwable arg0) {

							super.onFailure(arg0);
						}

						@Override
						public void onFinish() {

							try {

								// Rescheduling in onFinish keeps polling after failures as well as
								// successes. The try covers a send made after onDestroy has set
								// mHandler to null.
								mHandler.sendEmptyMessageDelayed(
										MSG_GET_LOCATION, GET_LOCATION_TIME);
							} catch (Exception e) {
								e.printStackTrace();
							}

							super.onFinish();
						}
					});

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新队友方位到地图上
	 */
	private void updateTeammatesLocationToMap(GetLocationResultVo locationResultVo) {

		// Exceptions while adding one marker are caught for that entry alone. Any other exception
		// ends the whole loop, so the remaining entries wait for the next poll.
		try {

			// Coordinates arrive as strings and are parsed with Double.valueOf.
			List<GetLocationResultVo.Data_list> locationLists = locationResultVo.data_list;
			for (int i = 0; i < locationLists.size(); i++) {

				GetLocationResultVo.Data_list locationList = locationLists.get(i);
				LatLng latLng = new LatLng(
						Double.valueOf(locationList.latitude),
						Double.valueOf(locationList.longitude));

				MyLogUtil.e(TAG, "获取的队友的位置的位置======" + latLng);

				boolean exist = false;

				// An existing marker for this user is moved to the polled position, unless it
				// belongs to the logged-in user; local fixes and the recorded track move that one.
				for (GroupUserMark groupUserMark : mUserMarks) {

					if (locationList.user_id.equals(groupUserMark.getUser_id())) {

						if (groupUserMark.getMarker() != null && !groupUserMark.getUser_id().equals(MyApplication
								.getInstance().getLoginUserId())) {

							groupUserMark.getMarker().setPosition(latLng);
						}

						exist = true;
						MyLogUtil.e(TAG, "已经存在====" + locationList.user_id);
						break;
					}
				}

				// First time this user appears: a labelled avatar marker is created, and the
				// logged-in user is labelled with the myself string.
				if (!exist) {

					MyLogUtil.e(TAG, "不存在====" + locationList.user_id);

					UserList currentUser = getUserInfoByUserId(
							locationList.user_id);

					Bitmap iconBitmap = null;
					if (locationList.user_id.equals(MyApplication.getInstance()
							.getLoginUserId())) {
						iconBitmap = getMarkerBitmap(
								getString(R.string.myself),
								currentUser.getHead_img());
					} else {
						iconBitmap = getMarkerBitmap(
								currentUser.getNickname(),
								currentUser.getHead_img());
					}

					MarkerOptions markerOptions = new MarkerOptions().position(
							latLng).draggable(true);

					try {

						// If the snapshot failed, the ic_marker drawable is used instead.
						if (iconBitmap != null) {
							markerOptions.icon(BitmapDescriptorFactory
									.fromBitmap(iconBitmap));
						} else {
							markerOptions.icon(BitmapDescriptorFactory
									.fromBitmap(BitmapFactory.decodeResource(
											getResources(),
											R.drawable.ic_marker)));
						}

						Marker marker = (Marker) mBaiduMap
								.addOverlay(markerOptions);

						GroupUserMark groupUserMark = new GroupUserMark();
						groupUserMark.setUser_id(locationList.user_id);
						groupUserMark.setMarker(marker);
						groupUserMark.setMarkerBitmap(iconBitmap);
						// The bitmap kept in the entry, null for the fallback icon, is recycled in
						// onDestroy.
						mUserMarks.add(groupUserMark);

						if (locationList.user_id.equals(MyApplication
								.getInstance().getLoginUserId())) {

							// Keeps a direct reference to the own marker for the location and
							// record handlers.
							mMySelfMark = groupUserMark;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过userid获取用户信息
	 * 
	 * @param userid
	 * @return
	 */
	private UserList getUserInfoByUserId(int userid) {

		// Linear search of the stored member list. It returns null when no member has this id and
		// requires mCurrentGroupInfo to be set.
		UserList result = null;
		List<UserList> userLists = mCurrentGroupInfo.getUser_list();
		for (UserList userList : userLists) {

			if (userList.getUser_id() == userid) {
				result = userList;
				break;
			}
		}

		return result;
	}

	/**
	 * 获取插入地图的自定义mark的图片
	 * 
	 * @param name
	 * @param iconPath
	 */
	private Bitmap getMarkerBitmap(String name, String iconPath) {

		Bitmap bitmap = null;

		try {

			// Renders the marker_view layout off-screen to a bitmap: it is inflated without a
			// parent, measured with UNSPECIFIED so it takes its natural size, laid out at that
			// size, and its drawing cache is then copied.
			View addViewContent = View.inflate(mContext, R.layout.marker_view,
					null);
			TextView nameTextView = (TextView) addViewContent
					.findViewById(R.id.tv_name);
			nameTextView.setText(name);

			ImageView iconImageView = (ImageView) addViewContent
					.findViewById(R.id.iv_icon);

			// The avatar is requested from the image loader; the snapshot below captures whatever
			// the ImageView holds at that moment.
			if (!TextUtils.isEmpty(iconPath)) {
				MyImageLoaderUtil
						.getInstance(mContext)
						.getmImageLoader()
						.displayImage(
								iconPath,
								iconImageView,
								MyImageLoaderUtil.getInstance(mContext)
										.getmPictureOptions());
			}

			addViewContent.setDrawingCacheEnabled(true);
			addViewContent.measure(
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),
					addViewContent.getMeasuredHeight());
			addViewContent.buildDrawingCache();
			Bitmap cacheBitmap = addViewContent.getDrawingCache();
			// createBitmap copies the cache, so the result does not depend on the view's drawing
			// cache. Any failure returns null, which the caller replaces with a default icon.
			bitmap = Bitmap.createBitmap(cacheBitmap);
		} catch (Exception e) {

			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * 保存当前的录制的数据的提示框
	 */
	private void showSaveDataTipsDialog(final List<LatLng> recordLists,
			final long startTime) {

		final MyAlertDialog dialog1 = new MyAlertDialog(mContext);
		String mess = getString(R.string.save_tips);
		dialog1.show();
		dialog1.setMessage(mess);
		dialog1.setOkButtonClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Save uploads the list and start time; points is cleared only after the server
				// confirms.
				sendRecordDataToServer(recordLists, startTime);
				dialog1.dismiss();
			}
		}, getString(R.string.save));

		dialog1.setCancleButtonClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Not saving discards the recorded points at once.
				points.clear();
				dialog1.dismiss();
			}
		}, getString(R.string.not_save));
	}

	/**
	 * 发送路径数据到服务器保存
	 * 
	 * @param recordListsPre
	 *            录制的数据
	 * @param startTime
	 *            开始录制的时间
	 */
	private void sendRecordDataToServer(final List<LatLng> recordListsPre,
			final long startTime) {

		final LoadingDialog mDialog = new LoadingDialog(mContext);
		mDialog.setCanceledOnTouchOutside(false);

		// Builds the request JSON on a background thread, since the distance is summed over every
		// point, then posts it from onPostExecute on the UI thread. The loading dialog covers both
		// steps.
		AsyncTask<Object, Void, String> task = new AsyncTask<Object, Void, String>() {

			List<LatLng> recordDatas;
			long stTime;

			/*
			 * 运行在UI线程 ,onPreExecute()方法用于在执行后台任务前做一些UI操作
			 */
			@Override
			protected void onPreExecute() {

				mDialog.show();

			}

			/*
			 * 运行在后台线程
			 * 
			 * @param params后台任务执行时输入参数的类型 doInBackground()方法用于执行后台任务,不能在该方法中更新UI
			 */
			@Override
			protected String doInBackground(Object... params) {

				String s = null;
				try {

					// Parameters arrive as Object: the list and the boxed start time given to
					// execute, in that order.
					recordDatas = (List<LatLng>) params[0];
					stTime = (long) params[1];

					// Wrapped as a single segment, so the line data holds one segment.
					List<List<LatLng>> recordLists = new ArrayList<List<LatLng>>();
					recordLists.add(recordDatas);

					SendRecordDataRequestVo requst = new SendRecordDataRequestVo();
					requst.setVersion("1.0");
					requst.setUser_id(MyApplication.getInstance()
							.getLoginUserId());
					requst.setToken(MyApplication.getInstance().getLoginToken());

					// getRcordDistance must run before setLine_data, because it also fills
					// needSendToServerDataString.
					double distance = getRcordDistance(recordLists);
					int time = getTime(stTime);

					// Distance is sent in whole metres, truncated; duration in seconds; calories
					// fixed at 0.
					requst.setDistance((int) (distance));
					requst.setCalorile(0);
					requst.setDuration(time);
					requst.setAvg_speed((float) (getAverageVelocity(distance,
							time)));

					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					// SimpleDateFormat.format takes the boxed long as epoch milliseconds; the end
					// time is the current time.
					requst.setStart_time(format.format(stTime));
					requst.setEnd_time(format.format(new Date()));
					requst.setLine_data(needSendToServerDataString);

					Gson gson = new Gson();
					s = gson.toJson(requst);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Any exception leaves s null. onPostExecute then fails to build the entity and
				// shows the service error.
				return s;
			}

			/*
			 * 运行在UI线程，后台任务执行完之后被调用,String返回值由doInBackground()的返回值决定
			 */
			@Override
			protected void onPostExecute(String result) {

				try {

					StringEntity params = new StringEntity(result, "UTF-8");
					NetHttpClient.post(mContext, "dp/location/lineReport",
							params, new AsyncHttpResponseHandler() {
								@Override
								public void onStart() {
									super.onStart();
								}

								@Override
								public void onSuccess(String response) {

									if (TextUtils.isEmpty(response)) {
										Toast.makeText(
												mContext,
												getString(R.string.service_error),
												Toast.LENGTH_LONG).show();
									} else {

										Gson gson = new Gson();
										RegistResultVo result = gson.fromJson(
												response,
												RegistResultVo.class);
										if ("0".equals(result.getRet_code())) {

											Toast.makeText(
													mContext,
													getString(R.string.save_succ),
													Toast.LENGTH_LONG).show();
											// Points are cleared only after a successful save; a
											// failed upload keeps them until the next record event
											// replaces them.
											points.clear();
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
				} catch (Exception e) {
					// Also reached when the background step returned null.
					mDialog.cancel();
					Toast.makeText(mContext, getString(R.string.service_error),
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		};

		task.execute(recordListsPre, startTime);
	}

	/**
	 * Line data for the upload, written as a side effect of getRcordDistance.
	 */
	private String needSendToServerDataString = "";

	/**
	 * 获取跑步距离
	 * 
	 * @param recordLists
	 *            --地图的latlng集合
	 * @return--跑步距离
	 */
	private double getRcordDistance(List<List<LatLng>> recordLists) {

		double distance = 0;
		StringBuilder dataString = new StringBuilder();
		// Sums DistanceUtil distances between consecutive points and builds the line string in the
		// same pass: longitude:latitude pairs joined by commas, each segment closed by a pipe,
		// with the final pipe removed. Example: (lat 30.1, lng 120.2) then (30.2, 120.3) give
		// "120.2:30.1,120.3:30.2" plus the metres between them.
		for (List<LatLng> latLngs : recordLists) {
			for (int i = 0; i < latLngs.size(); i++) {

				LatLng preLatLng = latLngs.get(i);
				if (i < latLngs.size() - 1) {

					LatLng nextLatLng = latLngs.get(i + 1);
					double distanceItem = DistanceUtil
							.getDistance(preLatLng, nextLatLng);
					distance += distanceItem;
				}

				dataString.append(preLatLng.longitude).append(":")
						.append(preLatLng.latitude);
				if (i == latLngs.size() - 1) {
					dataString.append("|");
				} else {
					dataString.append(",");
				}
			}
		}

		// Needs at least one point, since substring(0, -1) on an empty builder throws; the upload
		// path starts only with ten or more points.
		needSendToServerDataString = dataString.substring(0,
				dataString.length() - 1);
		return distance;
	}

	/***
	 * 跑步时间
	 * 
	 * @return--跑步时间
	 */
	private int getTime(long startTime) {

		long timeNow = System.currentTimeMillis();
		// Whole seconds since the start, truncated: 90500 ms gives 90.
		int time = (int) ((timeNow - startTime) / 1000);
		return time;
	}

	/**
	 * 平均跑步速度
	 * 
	 * @param distance
	 *            --跑步距离
	 * @param time
	 *            --跑步时间
	 * @return --平均跑步速度
	 */
	private double getAverageVelocity(double distance, int time) {

		double d;
		// Example: 3000 m in 600 s is 3 km / 600 s = 0.005 km/s, times 3600 = 18 km/h. A zero or
		// negative distance or time gives 0 instead of a division.
		if (distance > 0 && time > 0) {

			double distanceKm = distance / 1000;// 将跑步距离由m换算成km
			double resultM = distanceKm / time;// 平均速度 单位
												// KM/S----为后期换算速度做准备
			d = resultM * 60 * 60;// 耗时转换为小时/h，公里 KM/H
			if (d < 0.001)// 舍弃误差
				d = 0;
		} else {

			d = 0;
		}

		return d;
	}

	/**
	 * Current recorded track, replaced by each record event from the service and cleared after a
	 * save or a discard.
	 */
	private List<LatLng> points = new ArrayList<LatLng>();

	/**
	 * Road book waypoints parsed in initRoadBook, used for route planning, the start, via and end
	 * markers and the jump button.
	 */
	private List<LatLng> importRoadBookData = new ArrayList<LatLng>();

	// 地图当前模式
	private MyLocationConfiguration.LocationMode mCurrentMapMode = MyLocationConfiguration.LocationMode.COMPASS;
	BitmapDescriptor mCurrentMarker;
	/**
	 * Entry for the logged-in user's marker; null until a poll first contains that user.
	 */
	private GroupUserMark mMySelfMark;

	/**
	 * 根据路书id获取路书数据
	 */
	public void onEventMainThread(RoadBookListResultVo.Data_list data_list) {

		// A road book chosen elsewhere arrives here. In group mode it is first imported into the
		// group; in solo mode its detail is loaded directly. Both paths end with the camera on the
		// route start.
		if (!mIsMineRiding) {

			// 同步该组队的路书
			synchRoadBookFromImport(data_list.getRoadbook_id());
		} else {

			getRoadBookDetailDataFromServer(data_list.getRoadbook_id(), true);
		}
	}

	/**
	 * 同步路书
	 * 
	 * @param roadBookId
	 */
	private void synchRoadBookFromImport(final int roadBookId) {

		// Negative ids are rejected with a toast; 0 is still sent.
		if (roadBookId < 0) {

			Toast.makeText(mContext, getString(R.string.road_book_not_exist),
					Toast.LENGTH_SHORT).show();
		} else {

			try {

				ImportRoadBookRequestVo requst = new ImportRoadBookRequestVo();
				requst.setVersion("1.0");
				requst.setUser_id(MyApplication.getInstance().getLoginUserId());
				requst.setToken(MyApplication.getInstance().getLoginToken());
				requst.setRoadbook_id(roadBookId);
				requst.setGroup_no(mGroupNo);
				Gson gson = new Gson();
				String requst_json = gson.toJson(requst);
				StringEntity params = new StringEntity(requst_json, "UTF-8");
				NetHttpClient.post(mContext, "dp/location/roadBookImport",
						params, new AsyncHttpResponseHandler() {

							@Override
							public void onStart() {

								// Shares the activity's lazily created dialog with the detail
								// request. onFinish here does not cancel it, so after a successful
								// import it stays up until the detail request finishes; error
								// paths cancel it directly.
								if (mDialog == null) {

									mDialog = new LoadingDialog(mContext);
									mDialog.setCanceledOnTouchOutside(false);
								}

								mDialog.show();
								super.onStart();
							}

							@Override
							public void onSuccess(String response) {

								if (TextUtils.isEmpty(response)) {
									Toast.makeText(
											mContext,
											getString(R.string.service_error),
											Toast.LENGTH_LONG).show();

									mDialog.cancel();
								} else {

									Gson gson = new Gson();
									RegistResultVo result = gson.fromJson(
											response, RegistResultVo.class);
									if ("0".equals(result.getRet_code())) {

										getRoadBookDetailDataFromServer(
												roadBookId, true);
									} else {
										Toast.makeText(mContext,
												result.getRet_msg(),
												Toast.LENGTH_LONG).show();

										mDialog.cancel();
									}

								}

							}

							@Override
							public void onFailure(Throwable arg0) {
								Toast.makeText(mContext,
										getString(R.string.service_error),
										Toast.LENGTH_LONG).show();

								mDialog.cancel();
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

	}

	/**
	 * 从服务器获取路书详细信息
	 * 
	 * @param roadBookId
	 */
	private void getRoadBookDetailDataFromServer(final int roadBookId,
			final boolean isImportRoadBook) {

		if (roadBookId < 0) {

			Toast.makeText(mContext, getString(R.string.road_book_not_exist),
					Toast.LENGTH_SHORT).show();
		} else {

			try {

				GetRoadBookDetailRequestVo requst = new GetRoadBookDetailRequestVo();
				requst.setVersion("1.0");
				requst.setUser_id(MyApplication.getInstance().getLoginUserId());
				requst.setToken(MyApplication.getInstance().getLoginToken());
				requst.setRoadbook_id(roadBookId);
				Gson gson = new Gson();
				String requst_json = gson.toJson(requst);
				StringEntity params = new StringEntity(requst_json, "UTF-8");
				NetHttpClient.post(mContext, "dp/location/roadBookDetail",
						params, new AsyncHttpResponseHandler() {

							@Override
							public void onStart() {

								// Reuses the same dialog, which may already be showing from the
								// import; it is cancelled in onFinish below.
								if (mDialog == null) {

									mDialog = new LoadingDialog(mContext);
									mDialog.setCanceledOnTouchOutside(false);
								}

								mDialog.show();
								super.onStart();
							}

							@Override
							public void onSuccess(String response) {

								if (TextUtils.isEmpty(response)) {
									Toast.makeText(
											mContext,
											getString(R.string.service_error),
											Toast.LENGTH_LONG).show();
								} else {

									Gson gson = new Gson();
									RoadBookDetailVo result = gson.fromJson(
											response, RoadBookDetailVo.class);
									if ("0".equals(result.getRet_code())) {

										// isImportRoadBook decides whether the drawn route is
										// centred: true for user-chosen road books, false for the
										// group's own road book loaded with the detail.
										initRoadBook(result, isImportRoadBook);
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
	}

	private void initRoadBook(RoadBookDetailVo result,
			final boolean isImportRoadBook) {
		// Replaces the waypoint list, then clears and redraws the map before planning the route,
		// so the previous road book's overlays disappear.
		importRoadBookData.clear();
		for (RoadBookDetailVo.Data_list item : result.getData_list()) {
			importRoadBookData.add(new LatLng(Double.valueOf(item.getLatitude()),
					Double.valueOf(item.getLongitude())));
		}
		try {
			reloadMap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		refreshRoute(isImportRoadBook);
	}

	/**
	 * 百度地图中的坐标转换
	 * 
	 * @param latLng
	 * @return
	 */
	private BDLocation changeLocationToNavigationLocation(LatLng latLng) {

		// Wraps the point in a BDLocation and lets LocationClient convert it to the coordinate
		// type named by the string.
		BDLocation bdLocStartBefore = new BDLocation();
		bdLocStartBefore.setLatitude(latLng.latitude);
		bdLocStartBefore.setLongitude(latLng.longitude);

		BDLocation bdLocStartAfter = LocationClient
				.getBDLocationInCoorType(bdLocStartBefore, "bd09ll2gcj");

		return bdLocStartAfter;
	}

	/**
	 * 重新刷新地图的显示
	 * 
	 * @throws Exception
	 */
	private void reloadMap() throws Exception {

		// clear() removes every overlay. The recorded track is therefore redrawn (only while
		// recording), and mUserMarks is emptied so the cached teammate result recreates every
		// marker instead of moving removed ones.
		mBaiduMap.clear();
		drawMyRoute(points, isStartRecord);

		mUserMarks.clear();
		if (mCurrentTermmaterLocationData != null) {

			updateTeammatesLocationToMap(mCurrentTermmaterLocationData);
		}

	}

	/***
	 * 刷新路线
	 */
	private void refreshRoute(final boolean isImportRoadBook) {

		try {

			BaiDuSearchRoutePlanUtil baiDuSearchRoutePlanUtil = BaiDuSearchRoutePlanUtil
					.getInstance(mContext);
			// Route planning in DRIVE mode through the waypoints returns its points through the
			// callback, which draws the line. The waypoint markers are added right away,
			// independent of that callback.
			baiDuSearchRoutePlanUtil.setData(importRoadBookData,
					BaiDuSearchRoutePlanUtil.TypeM.DRIVE,
					new BaiDuSearchRoutePlanUtil.DataCallBack() {

						@Override
						public void Callback(List<LatLng> result, int distance) {

							drawRoute(result, isImportRoadBook);
						}
					});

			addAllMarker();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/***
	 * 画出路线
	 * 
	 * @param latLngs
	 *            路线坐标点
	 * @param isImportRoadBook
	 *            是否需要定位到路书位置
	 */
	private void drawRoute(List<LatLng> latLngs, boolean isImportRoadBook) {

		try {

			// A route needs at least two points; otherwise the jump-to-road-book button is hidden.
			if (latLngs.size() >= 2) {

				OverlayOptions ooPolyline = new PolylineOptions()
						.width(getResources().getInteger(
								R.integer.road_book_line_size))
						.color(getResources().getColor(
								R.color.road_book_line_color)).points(latLngs);
				mBaiduMap.addOverlay(ooPolyline);
				// Zoom 19 is applied to every drawn route, whether or not it is centred.
				setMapZoomTo(19);

				findViewById(R.id.btn_roadbook_location).setVisibility(
						View.VISIBLE);

				// For a chosen road book, this is treated like a user pan: follow mode is left and
				// the first route point is shown.
				if (isImportRoadBook) {

					isMapTouched = true;

					isCanFollowing = false;

					// 设置地图非跟随状态
					setMapModeNormal();

					animateToFirstLocation(latLngs.get(0));
				}

			} else {

				findViewById(R.id.btn_roadbook_location).setVisibility(
						View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 地图定位到路书的第一个位置
	 * 
	 * @param ll
	 */
	private void animateToFirstLocation(LatLng ll) {

		// Null points are ignored; the zoom is kept.
		if (ll != null) {

			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			if (u != null) {
				mBaiduMap.animateMapStatus(u);
			}
		}

	}

	/***
	 * 添加路线中的所有点标记
	 */
	private void addAllMarker() {

		for (int i = 0; i < importRoadBookData.size(); i++) {

			LatLng latLng = importRoadBookData.get(i);

			MarkerOptions markerOptions = null;

			// Index 0 gets the start icon, the last index the end icon and the rest via icons.
			// With a single waypoint only the start icon is used, because index 0 is checked
			// first. Markers are not draggable.
			if (i == 0) {

				markerOptions = new MarkerOptions()
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.ic_start))
						.position(latLng).draggable(false);
			} else if (i == importRoadBookData.size() - 1) {

				markerOptions = new MarkerOptions()
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.ic_end))
						.position(latLng).draggable(false);
			} else {

				markerOptions = new MarkerOptions()
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.ic_via))
						.position(latLng).draggable(false);
			}

			if (markerOptions != null) {

				mBaiduMap.addOverlay(markerOptions);
			}

		}

	}

	private void setMapMode() {

		// Re-applies the stored mode with direction shown; the two setters below change the mode
		// first and then call this.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMapMode, true, mCurrentMarker));
	}

	private void setMapModeCompass() {

		mCurrentMapMode = MyLocationConfiguration.LocationMode.COMPASS;
		setMapMode();
	}

	private void setMapModeNormal() {

		mCurrentMapMode = MyLocationConfiguration.LocationMode.NORMAL;
		setMapMode();
	}

	/**
	 * Set by any touch on the map and cleared when the user recentres or recording starts; only a
	 * move after a touch leaves follow mode.
	 */
	private boolean isMapTouched = false;

	/**
	 * Written together with the map mode: true alongside COMPASS, false alongside NORMAL.
	 */
	private boolean isCanFollowing = true;

	/**
	 * 地图touch监听
	 */
	private void onMapTouch() {

		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent arg0) {

				isMapTouched = true;
			}
		});
	}

	/***
	 * 地图状态改变监听
	 */
	private void onMapStatusChange() {

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			private LatLng startLng;
			private LatLng finishLng;

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {

				// Remembers the centre at the start of each change.
				startLng = mapStatus.target;
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {

			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {

				finishLng = mapStatus.target;
				// Any change of centre after a touch switches to NORMAL. Camera moves made by code
				// while no touch is recorded keep the current mode.
				if (startLng.latitude != finishLng.latitude
						|| startLng.longitude != finishLng.longitude) {

					if (isMapTouched) {

						isCanFollowing = false;

						// 设置地图非跟随状态
						setMapModeNormal();
					}
				}
			}
		});
	}

	private MyOrientationListener myOrientationListener;

	// x轴方向
	private int mXDirection;
	private float mCurrentAccracy;
	private double mCurrentLantitude;
	private double mCurrentLongitude;
	private GetLocationResultVo mCurrentTermmaterLocationData;

	/**
	 * 初始化方向传感器监听
	 */
	private void initOritationListener() {

		myOrientationListener = new MyOrientationListener(
				getApplicationContext());
		myOrientationListener
				.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {

					@Override
					public void onOrientationChanged(float x) {

						// The heading is truncated to whole degrees and combined with the last
						// cached fix; it is also stored for the next BDLocation.
						mXDirection = (int) x;
						// 构造定位数据
						MyLocationData locData = new MyLocationData.Builder()
								.accuracy(mCurrentAccracy)
						// 此处设置开发者获取到的方向信息，顺时针0-360
								.direction(mXDirection)
								.latitude(mCurrentLantitude)
								.longitude(mCurrentLongitude).build();
						mBaiduMap.setMyLocationData(locData);
						// 设置自定义图标
						BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
								.fromResource(R.drawable.navi_map_gps_locked);
						MyLocationConfiguration config = new MyLocationConfiguration(
								mCurrentMapMode, true, mCurrentMarker);
						mBaiduMap.setMyLocationConfigeration(config);
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Heading updates arrive only between onStart and onStop.
		if (myOrientationListener != null) {

			myOrientationListener.start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (myOrientationListener != null) {

			myOrientationListener.stop();
		}
	}

	/***
	 * 录制
	 */
	private boolean isStartRecord = false;

	/**
	 * 对讲--长按
	 */
	class PressToSpeakListen implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Hold-to-talk variant: a press starts a clip, a release stops and sends it, moves are
			// ignored, and any other action dismisses the speak dialog, discards the clip and
			// returns false.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				speek();
				break;
			case MotionEvent.ACTION_MOVE: {

				break;
			}

			case MotionEvent.ACTION_UP:
				stopSpeek();
				break;
			default:
				SpeakDialog.getInstance(mContext).dismiss();
				if (voiceRecorder != null)
					voiceRecorder.discardRecording();
				return false;
			}

			return true;
		}
	}

	/**
	 * Packed ARGB values: the top byte 0xAA is the alpha, followed by the red, green and blue
	 * bytes.
	 */
	private int recordColor = 0xAAff0000, roadBookColor = 0xAA00ff00;
}
