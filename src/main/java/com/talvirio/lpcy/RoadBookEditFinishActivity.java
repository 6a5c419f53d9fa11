/*
 * Shows one road book on a Baidu map inside a scroll view, with its author, creation date, support
 * count and captioned pictures, and lets the user support, collect or publish it. It runs in one
 * of two modes, chosen in initView: detail mode fetches an existing road book by id, while create
 * mode takes a CreateRoadBookRequstVo from the intent, uploads each local picture, and then posts
 * the road book itself. Both modes end in initData, which stores the server id in mRoadBookId,
 * plots the points and sets the bottom buttons. Picture uploads report back through mHandler,
 * which counts successes against mNeedSendPictureSize, and mSendDataToServerSuccess blocks the
 * final post once any upload has failed.
 */
package com.talvirio.lpcy;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.lpcy.application.MyApplication;
import com.talvirio.lpcy.eventbusEntity.RefreshRoadBookListEvent;
import com.talvirio.lpcy.utils.BaiDuSearchRoutePlanUtil;
import com.talvirio.lpcy.utils.IntentUtil;
import com.talvirio.lpcy.utils.MyImageLoaderUtil;
import com.talvirio.lpcy.utils.NetHttpClient;
import com.talvirio.lpcy.utils.SupportUtil;
import com.talvirio.lpcy.utils.UmengEventId;
import com.talvirio.lpcy.view.LoadingDialog;
import com.talvirio.lpcy.vo.CreateRoadBookRequstVo;
import com.talvirio.lpcy.vo.FaverateRoadBookRequestVo;
import com.talvirio.lpcy.vo.GetRoadBookDetailRequestVo;
import com.talvirio.lpcy.vo.RegistResultVo;
import com.talvirio.lpcy.vo.ReleaseRoadBookRequestVo;
import com.talvirio.lpcy.vo.RoadBookDetailVo;
import com.talvirio.lpcy.vo.UploadResultVo;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 路书编辑完成
 */
public class RoadBookEditFinishActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Map that shows the start, via and end markers plus the driving route; onResume, onPause and
	 * onDestroy forward its lifecycle.
	 */
	private MapView mMapView;
	/**
	 * Controller of mMapView; refreshRoute clears and refills it.
	 */
	BaiduMap mBaiduMap;

	/**
	 * Holds the author and picture area; it becomes visible only once initData has a server reply.
	 */
	private RelativeLayout mContentLayout;
	private ImageView mIconImageView;
	private TextView mNameTextView;
	private TextView mCreateDaTextView;
	private TextView mSupportNumTextView;
	private ScrollView mScrollView;
	/**
	 * Receives one inflated picture row per image, in server order.
	 */
	private LinearLayout mImageContentLayout;
	private LayoutInflater mInflater;
	private Button mReleaseBtn = null;
	private Button mFaverateBtn = null;
	private Button mImportBtn = null;
	private LinearLayout mSupportLayout;
	/**
	 * Local copy of the support count. initData sets it from the server, and a successful support
	 * raises it by one without reloading.
	 */
	private int mCurrentSupportCount = 0;
	/**
	 * Parent of the release and collect buttons; it is hidden after a successful release or
	 * collect.
	 */
	private LinearLayout mBottonButtonLayout;

	private Context mContext;
	/**
	 * Road book to create, taken from the intent. Only create mode reads it, and there it must not
	 * be null because initView reads its name. Its picture URLs start as local file paths that the
	 * upload step overwrites with server URLs.
	 */
	private CreateRoadBookRequstVo mCurrentRequstVo = null;
	private static final int MSG_SEND_PICTURE_RESULT = 1;

	/**
	 * Progress dialog of the create flow, kept open across all picture uploads and the final post;
	 * the other requests use their own dialog fields that shadow this one.
	 */
	LoadingDialog mDialog;
	/**
	 * Cleared by any failed picture upload; while it is false, sendRoadBookDataToserver sends
	 * nothing.
	 */
	private boolean mSendDataToServerSuccess = true;
	/**
	 * Number of pictures to upload and number already uploaded; when the second reaches the first,
	 * mHandler posts the road book. With 3 pictures, the third success makes the count 3, and 3 >=
	 * 3 triggers the post.
	 */
	private int mNeedSendPictureSize = 0;
	private int mCurrenSendPictureSize = 0;

	/**
	 * True when opened for an existing road book through ARG_IS_DETAIL; false means create mode.
	 */
	private boolean mIsDetail = false;
	private boolean mIsFromMapView = false;
	/**
	 * Server id of the shown road book, -1 until known. Support, collect and publish do nothing
	 * unless it is above zero.
	 */
	private int mRoadBookId = -1;
	/**
	 * Picture URLs in the same order as the row tags set by addItemView, so a row's tag indexes
	 * into this list for the image browser.
	 */
	private ArrayList<String> mImagePaths = new ArrayList<String>();

	public static final String PARAM_REQUEST_VO = "requst_vo";
	public static final String ARG_IS_DETAIL = "arg_is_detail";
	public static final String ARG_IS_From_MAPVIEW = "arg_is_from_map_view";
	public static final String ARG_ROADBOOK_ID = "arg_is_roadbook_id";

	private ImageView mSupportImageView;
	/**
	 * Whether the user has supported this road book; once it is true, tapping support only shows a
	 * notice.
	 */
	private boolean isSupport = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roadbook_edit_finish);
		mCurrentRequstVo = (CreateRoadBookRequstVo) getIntent()
				.getSerializableExtra(PARAM_REQUEST_VO);
		// mContext must be set before initView, which passes it to the inflater, the dialogs and
		// the requests.
		mContext = this;
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		// Logs an analytics event on every resume, not only on first display.
		MobclickAgent.onEvent(mContext, UmengEventId.event_00006);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * Route points in the order parsed in initData; addAllMarker treats index 0 as the start and
	 * the last index as the end.
	 */
	private ArrayList<LatLng> mListDatas = new ArrayList<LatLng>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_release:
			MobclickAgent.onEvent(mContext, UmengEventId.event_10603);
			release();
			break;
		case R.id.btn_faverate:
			MobclickAgent.onEvent(mContext, UmengEventId.event_10600);
			faverate();
			break;
		case R.id.support_layout:
			// Support is sent only when it has not already been given and a server id exists; the
			// count and icon change only in the success callback.
			if (!isSupport) {
				MobclickAgent.onEvent(mContext, UmengEventId.event_10604);
				if (mRoadBookId > 0) {
					SupportUtil.supportRoadBook(mContext, mRoadBookId, 1,
							new SupportUtil.supportCallBack() {

								@Override
								public void onSuccess(int entityId,
										int entityType) {
									mCurrentSupportCount++;
									mSupportNumTextView
											.setText(mCurrentSupportCount + "");
									isSupport = true;
									mSupportImageView
											.setImageResource(R.drawable.ic_praise_two);
								}

							});
				}

			} else {
				Toast.makeText(mContext, getString(R.string.already_support),
						Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 收藏
	 */
	private void faverate() {
		// Collects another user's road book. It needs a server id, so nothing happens before the
		// detail or create reply has arrived.
		if (mRoadBookId > 0) {
			try {
				FaverateRoadBookRequestVo requst = new FaverateRoadBookRequestVo();
				requst.setVersion("1.0");
				requst.setUser_id(MyApplication.getInstance().getLoginUserId());
				requst.setToken(MyApplication.getInstance().getLoginToken());
				requst.setOperate_type(1);
				requst.setType(1);
				requst.setRelation_id(mRoadBookId);
				Gson gson = new Gson();
				String requst_json = gson.toJson(requst);
				// The JSON body is sent as UTF-8; if the checked UnsupportedEncodingException
				// occurs, it is only logged and no request is made.
				StringEntity params = new StringEntity(requst_json, "UTF-8");
				// 发起数据请求
				NetHttpClient.post(mContext, "uc/collection",
						params, new AsyncHttpResponseHandler() {
							// Per-request dialog, created in onStart and cancelled in onFinish; it
							// shadows the activity field of the same name.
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
									RegistResultVo result = gson.fromJson(
											response, RegistResultVo.class);
									// Only a ret_code of "0" counts as success; any other code
									// shows the server's ret_msg.
									if ("0".equals(result.getRet_code())) {
										Toast.makeText(
												mContext,
												getString(R.string.faverate_succ),
												Toast.LENGTH_SHORT).show();
										mBottonButtonLayout
												.setVisibility(View.GONE);
										// Tells list screens to refresh; this path posts 3,
										// release posts 2 and creation posts 1.
										EventBus.getDefault().post(
												new RefreshRoadBookListEvent(
														3));
									} else {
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
	}

	/**
	 * 发布到发现
	 */
	private void release() {
		// Publishes the user's own road book; like faverate, it needs a server id above zero.
		if (mRoadBookId > 0) {
			try {
				ReleaseRoadBookRequestVo requst = new ReleaseRoadBookRequestVo();
				requst.setVersion("1.0");
				requst.setUser_id(MyApplication.getInstance().getLoginUserId());
				requst.setToken(MyApplication.getInstance().getLoginToken());
				requst.setRoadbook_id(mRoadBookId);
				requst.setOperate_type(1);
				Gson gson = new Gson();
				String requst_json = gson.toJson(requst);
				StringEntity params = new StringEntity(requst_json, "UTF-8");
				// 发起数据请求
				NetHttpClient.post(mContext, "dp/location/roadBookPublish",
						params, new AsyncHttpResponseHandler() {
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
									RegistResultVo result = gson.fromJson(
											response, RegistResultVo.class);
									if ("0".equals(result.getRet_code())) {
										Toast.makeText(
												mContext,
												getString(R.string.release_succ),
												Toast.LENGTH_SHORT).show();

										// Hiding the bottom bar after publishing removes the
										// release button from this screen.
										mBottonButtonLayout
												.setVisibility(View.GONE);
										EventBus.getDefault().post(
												new RefreshRoadBookListEvent(
														2));
									} else {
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
	}

	@Override
	protected void initView() {
		// Both flags are read before the mode branch below, which depends on mIsDetail.
		mIsDetail = getIntent().getBooleanExtra(ARG_IS_DETAIL, false);
		mIsFromMapView = getIntent().getBooleanExtra(ARG_IS_From_MAPVIEW, false);
		mInflater = LayoutInflater.from(mContext);
		initTitleBar(BaseActivity.Type.BACK);
		mRightTextView.setText(getString(R.string.editor));
		mRightTextView.setOnClickListener(this);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// Fixed zoom of 17. animateToFirstLocation later moves only the center, so this zoom is
		// kept.
		MapStatusUpdate msUpdate = MapStatusUpdateFactory.zoomTo(17.0f);
		mBaiduMap.setMapStatus(msUpdate);
		// Created here but not shown; the create flow shows it in sendPicturesData or
		// sendRoadBookDataToserver.
		mDialog = new LoadingDialog(mContext);
		mDialog.setCanceledOnTouchOutside(false);

		mContentLayout = (RelativeLayout) findViewById(R.id.content_layout);
		mIconImageView = (ImageView) findViewById(R.id.iv_icon);
		mNameTextView = (TextView) findViewById(R.id.tv_name);
		mCreateDaTextView = (TextView) findViewById(R.id.tv_create_date);
		mSupportNumTextView = (TextView) findViewById(R.id.tv_support_num);
		mImageContentLayout = (LinearLayout) findViewById(R.id.content);
		mScrollView = (ScrollView) findViewById(R.id.scrollview);
		mReleaseBtn = (Button) findViewById(R.id.btn_release);
		mFaverateBtn = (Button) findViewById(R.id.btn_faverate);
		mImportBtn = (Button) findViewById(R.id.btn_import);
		mSupportLayout = (LinearLayout) findViewById(R.id.support_layout);
		mSupportLayout.setOnClickListener(this);
		mBottonButtonLayout = (LinearLayout) findViewById(R.id.bottom_btn_layout);

		mSupportImageView = (ImageView) findViewById(R.id.iv_support);

		if (mIsDetail) {
			// A missing id becomes -1, which getRoadBookDetailDataFromServer rejects with a toast.
			mRoadBookId = getIntent().getIntExtra(ARG_ROADBOOK_ID, -1);
			// 初始数据
			getRoadBookDetailDataFromServer(mRoadBookId);
		} else {
			// Create mode shows the draft name at once and starts uploading; the rest of the page
			// fills in from the server reply.
			mTitleView.setText(mCurrentRequstVo.getName());
			sendData();
		}

		// The map's first child receives the touches. While a finger is down, the scroll view is
		// told not to intercept, so dragging pans the map instead of scrolling, and ACTION_UP
		// hands scrolling back. Returning false leaves the event to the map.
		View v = mMapView.getChildAt(0);
		v.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mScrollView.requestDisallowInterceptTouchEvent(false);
				} else {
					mScrollView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});

	}

	/**
	 * Chooses the bottom buttons from the server reply. In detail mode, the owner gets release
	 * unless status is 1, and any other user gets collect unless is_collection is 1; in create
	 * mode, release shows. For example, an owner whose road book has status 1 gets no bottom bar.
	 */
	private void initBottomBtnVisible(RoadBookDetailVo result) {
		// 编辑按钮总是隐藏的
		mRightTextView.setVisibility(View.GONE);
		if (mIsDetail) {
			if (mIsFromMapView) {
				mImportBtn.setVisibility(View.GONE);
			} else {
				mImportBtn.setVisibility(View.GONE);
			}
			if (result.getUser_id() == MyApplication.getInstance()
					.getLoginUserId()) {
				// 是自己的直接发布按钮可见
				if (result.getStatus() != 1) {
					mReleaseBtn.setVisibility(View.VISIBLE);
					mBottonButtonLayout.setVisibility(View.VISIBLE);
				} else {
					// 已经发布到发现中 按钮不可见
					mReleaseBtn.setVisibility(View.GONE);
					mBottonButtonLayout.setVisibility(View.GONE);
				}
				mFaverateBtn.setVisibility(View.GONE);

				if (!mIsFromMapView) {
				}
			} else {
				// 不是自己的发布按钮不可见
				if (result.getIs_collection() != 1) {
					// 没收藏才可见
					mFaverateBtn.setVisibility(View.VISIBLE);
					mBottonButtonLayout.setVisibility(View.VISIBLE);
				} else {
					mFaverateBtn.setVisibility(View.GONE);
					mBottonButtonLayout.setVisibility(View.GONE);
				}
				mReleaseBtn.setVisibility(View.GONE);
			}
		} else {
			mReleaseBtn.setVisibility(View.VISIBLE);
			// 导入按钮不可见
			mImportBtn.setVisibility(View.GONE);
			mFaverateBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Resets the failure flag, then uploads the pictures first when there are any, because the
	 * road book JSON must carry the uploaded URLs; with no pictures, it posts at once.
	 */
	private void sendData() {
		mSendDataToServerSuccess = true;
		if (mCurrentRequstVo.getImg_list().size() > 0) {
			// 有图片 先发送图片
			sendPicturesData();
		} else {
			// 发送基本数据
			sendRoadBookDataToserver();
		}
	}

	/**
	 * 向服务器发送图片信息
	 */
	private void sendPicturesData() {
		// Shows the shared dialog only if it is not already showing; it stays open until creation
		// finishes or an upload fails.
		if (!mDialog.isShowing()) {
			mDialog.show();
			mDialog.setText(getString(R.string.save_roadbook_ing));
		}
		List<CreateRoadBookRequstVo.Img_list> img_lists = mCurrentRequstVo.getImg_list();
		// Every upload starts in this loop without waiting; completions arrive later through
		// mHandler, in any order.
		mNeedSendPictureSize = img_lists.size();
		for (int i = 0; i < img_lists.size(); i++) {
			if (mSendDataToServerSuccess) {
				sendOnePicturesToServer(img_lists.get(i));
			}
		}
	}

	/**
	 * 向服务器发送创建路书信息
	 */
	private void sendRoadBookDataToserver() {
		// Does nothing once an upload has failed. It is reached either directly from sendData or
		// from mHandler after the last upload.
		if (mSendDataToServerSuccess) {
			if (!mDialog.isShowing()) {
				mDialog.show();
				mDialog.setText(getString(R.string.save_roadbook_ing));
			}
			try {

				// Version, user id and token are filled in just before serializing, so the JSON
				// carries the current login.
				mCurrentRequstVo.setVersion("1.0");
				mCurrentRequstVo.setUser_id(MyApplication.getInstance()
						.getLoginUserId());
				mCurrentRequstVo.setToken(MyApplication.getInstance()
						.getLoginToken());

				Gson gson = new Gson();
				String requst_json = gson.toJson(mCurrentRequstVo);
				StringEntity params = new StringEntity(requst_json, "UTF-8");

				// 发起数据请求
				NetHttpClient.post(mContext, "dp/location/createRoadBood",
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
									RoadBookDetailVo result = gson.fromJson(
											response, RoadBookDetailVo.class);
									if ("0".equals(result.getRet_code())) {
										Toast.makeText(
												mContext,
												getString(R.string.create_succ),
												Toast.LENGTH_LONG).show();
										// On success, the road book lists refresh, and the
										// returned detail, including the new id, fills this page.
										EventBus.getDefault().post(
												new RefreshRoadBookListEvent(1));
										initData(result);
									} else {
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
								// Closes the shared dialog after success and failure alike.
								mDialog.cancel();
								super.onFinish();
							}
						});
			} catch (UnsupportedEncodingException e) {
				mDialog.cancel();
				e.printStackTrace();
			}
		}
	}

	/**
	 * 向服务器发送路书图片信息
	 * 
	 * @param imgItem
	 */
	private void sendOnePicturesToServer(final CreateRoadBookRequstVo.Img_list imgItem) {
		try {
			RequestParams requestParams = new RequestParams();
			// Uploads the file at the local path held in the item, as the form field "file".
			File postFile = new File(imgItem.getImg_url());
			requestParams.put("file", postFile);
			NetHttpClient.postFile(mContext, "uc/upload",
					requestParams, new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(String response) {
							if (TextUtils.isEmpty(response)) {
								Toast.makeText(mContext,
										getString(R.string.service_error),
										Toast.LENGTH_LONG).show();
								mDialog.dismiss();
								mSendDataToServerSuccess = false;
							} else {
								Gson gson = new Gson();
								UploadResultVo result = gson.fromJson(response,
										UploadResultVo.class);
								if ("0".equals(result.getRet_code())) {
									// Replaces the local path with the server URL in place, so the
									// later create JSON carries it, then reports one finished
									// upload.
									imgItem.setImg_url(result.getFile_url());
									mHandler.sendEmptyMessage(MSG_SEND_PICTURE_RESULT);
								} else {
									Toast.makeText(mContext,
											result.getRet_msg(),
											Toast.LENGTH_LONG).show();
									// Any failure dismisses the shared dialog and clears
									// mSendDataToServerSuccess, so the road book itself is not
									// posted.
									mDialog.dismiss();
									mSendDataToServerSuccess = false;
								}

							}
						}

						@Override
						public void onFailure(Throwable throwable) {
							Toast.makeText(mContext,
									getString(R.string.service_error),
									Toast.LENGTH_LONG).show();
							mDialog.dismiss();
							mSendDataToServerSuccess = false;
							super.onFailure(throwable);
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (FileNotFoundException e) {
			// A missing file is only logged; it is not counted as uploaded and does not clear the
			// failure flag.
			e.printStackTrace();
		}
	}

	/**
	 * Created on the main thread along with the activity, so the counting and the final post run
	 * there. Each message stands for one successful upload.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SEND_PICTURE_RESULT:
				mCurrenSendPictureSize++;
				if (mCurrenSendPictureSize >= mNeedSendPictureSize) {
					// 图片全部发送完成后再发送路书数据
					sendRoadBookDataToserver();
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 获得路书详情
	 */
	private void getRoadBookDetailDataFromServer(int roadBookId) {
		// Only negative ids, such as the -1 default, are refused; 0 is still requested.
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
				// 发起数据请求
				NetHttpClient.post(mContext, "dp/location/roadBookDetail",
						params, new AsyncHttpResponseHandler() {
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
									RoadBookDetailVo result = gson.fromJson(
											response, RoadBookDetailVo.class);
									// In detail mode, this is the only place initData is reached.
									if ("0".equals(result.getRet_code())) {
										initData(result);
									} else {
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
	}

	/**
	 * 初始化页面
	 * 
	 * @param result
	 */
	private void initData(RoadBookDetailVo result) {
		// Fills the page from a create or detail reply. The whole body sits in one try block, so
		// an exception part way, such as a coordinate that does not parse, leaves the later fields
		// unfilled.
		try {
			if (result.getRoadbook_id() != null) {
				// Keeps the server id so that support, collect and publish can use it after
				// creation.
				mRoadBookId = result.getRoadbook_id();
			}
			mContentLayout.setVisibility(View.VISIBLE);
			List<RoadBookDetailVo.Data_list> data_lists = result.getData_list();
			for (RoadBookDetailVo.Data_list item : data_lists) {
				// Points keep their server order, which decides the start, via and end markers.
				LatLng latLng = new LatLng(Double.valueOf(item.getLatitude()),
						Double.valueOf(item.getLongitude()));
				mListDatas.add(latLng);
			}
			refreshRoute();
			MyImageLoaderUtil
					.getInstance(mContext)
					.getmImageLoader()
					.displayImage(
							result.getHead_img(),
							mIconImageView,
							MyImageLoaderUtil.getInstance(mContext)
									.getmPictureOptionsOne());
			mNameTextView.setText(result.getNickname());
			mCreateDaTextView.setText(getString(R.string.create_in)
					+ result.getCreate_date());
			mCurrentSupportCount = result.getSupport_num();
			mSupportNumTextView.setText(mCurrentSupportCount + "");

			List<RoadBookDetailVo.Img_list> img_lists = result.getImg_list();
			// The loop index becomes both the row tag and the image's place in mImagePaths, so the
			// two stay aligned.
			for (int i = 0; i < img_lists.size(); i++) {
				RoadBookDetailVo.Img_list itemImg = img_lists.get(i);
				addItemView(i, itemImg);
				mImagePaths.add(itemImg.getImg_url());
			}
			mTitleView.setText(result.getName());

			// Runs after the fields are filled and before the support icon is set.
			initBottomBtnVisible(result);

			// An is_support of 1 from the server gives the filled icon, and further taps are
			// refused.
			if (result.getIs_support() == 1) {
				isSupport = true;
				mSupportImageView.setImageResource(R.drawable.ic_praise_two);
			} else {
				isSupport = false;
				mSupportImageView.setImageResource(R.drawable.ic_praise);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inflates one picture row with its caption and appends it; tapping the picture opens the
	 * image browser on mImagePaths at the row's tagged position.
	 */
	private void addItemView(int postion, final RoadBookDetailVo.Img_list itemImg) {
		View itemView = mInflater.inflate(R.layout.road_book_picture_item, null);
		final ImageView itemImageView = (ImageView) itemView
				.findViewById(R.id.iv_picture);
		itemImageView.setTag(postion);
		MyImageLoaderUtil
				.getInstance(mContext)
				.getmImageLoader()
				.displayImage(
						itemImg.getImg_url(),
						itemImageView,
						MyImageLoaderUtil.getInstance(mContext)
								.getmPictureOptions());
		TextView itemText = (TextView) itemView
				.findViewById(R.id.tv_picture_discription);
		itemText.setVisibility(View.VISIBLE);
		itemText.setText(itemImg.getImg_desc());

		mImageContentLayout.addView(itemView);

		itemImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// The tag is read at click time, when mImagePaths already holds every URL of
					// the reply.
					IntentUtil.imageBrower(mContext, (Integer) itemImageView.getTag(), mImagePaths);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Clears all overlays, asks the route helper for a driving route through mListDatas (its
	 * callback draws the line), then adds the point markers.
	 */
	private void refreshRoute() {
		try {
			mBaiduMap.clear();
			BaiDuSearchRoutePlanUtil baiDuSearchRoutePlanUtil = BaiDuSearchRoutePlanUtil
					.getInstance(mContext);
			baiDuSearchRoutePlanUtil.setData(mListDatas, BaiDuSearchRoutePlanUtil.TypeM.DRIVE,
					new BaiDuSearchRoutePlanUtil.DataCallBack() {

						@Override
						public void Callback(List<LatLng> result, int distance) {
							// 画路线
							drawRoute(result);
						}

					});

			addAllMarker();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void drawRoute(List<LatLng> latLngs) {
		// A polyline needs at least two points; with fewer, nothing is drawn and the map is not
		// moved.
		try {
			// 画路线
			if (latLngs.size() >= 2) {
				OverlayOptions ooPolyline = new PolylineOptions()
						.width(getResources().getInteger(
								R.integer.road_book_line_size))
						.color(getResources().getColor(
								R.color.road_book_line_color)).points(latLngs);
				mBaiduMap.addOverlay(ooPolyline);
				animateToFirstLocation(latLngs.get(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 添加所有点标记
	private void addAllMarker() {
		// Index 0 gets the start icon, the last index the end icon, and all others the via icon.
		// Because i == 0 is tested first, a single point shows only a start marker; three points
		// give start, via and end.
		LatLng latLng = null;
		for (int i = 0; i < mListDatas.size(); i++) {
			MarkerOptions markerOptions = null;
			latLng = mListDatas.get(i);
			if (i == 0) {
				markerOptions = new MarkerOptions()
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.ic_start))
						.position(latLng).draggable(false);
			} else if (i == mListDatas.size() - 1) {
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

	/**
	 * 将第一个定位点移动到屏幕中央
	 * 
	 * @param ll
	 *            目标位置
	 */
	private void animateToFirstLocation(LatLng ll) {
		// Moves the center with animation and leaves the zoom as it is.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
	}

}
