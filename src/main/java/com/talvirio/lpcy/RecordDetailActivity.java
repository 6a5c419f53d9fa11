/*
 * Shows one recorded route on a Baidu map. onCreate reads the record id from the intent, then
 * initView sets up the title bar, fixes the map at zoom 16 and posts the id with the login user id
 * and token to dp/location/lineDetail. A reply with ret_code "0" is turned into point segments,
 * the map is centered on the first point and each segment with at least two points is drawn as a
 * polyline. The MapView is driven through the activity's resume, pause and destroy callbacks, and
 * a loading dialog covers each request from start to finish.
 */
package com.talvirio.lpcy;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.lpcy.application.MyApplication;
import com.talvirio.lpcy.utils.CommonUtils;
import com.talvirio.lpcy.utils.NetHttpClient;
import com.talvirio.lpcy.utils.UmengEventId;
import com.talvirio.lpcy.view.LoadingDialog;
import com.talvirio.lpcy.vo.GetRecordDetailRequestVo;
import com.talvirio.lpcy.vo.GetRecordDetailResultVo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class RecordDetailActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Intent key for the record id; when absent getIntExtra yields -1, which getDataFromServer
	 * treats as no record.
	 */
	public static final String ARG_RECORD_ID = "arg_record_id";
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Any negative value means no record: a toast is shown and no request is sent.
	 */
	private int mRecordId = -1; 
	
	private MapView mMapView;
	BaiduMap mBaiduMap;
	
	private int recordColor = 0xaaff0000;
	
	/**
	 * One inner list of points per route segment, filled by CommonUtils.stringToListLatlng in
	 * initData.
	 */
	private List<List<LatLng>> mListDatas = new ArrayList<List<LatLng>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recorddetail);
		mRecordId = getIntent().getIntExtra(ARG_RECORD_ID, -1);
		// Assigned before initView because initView and the request callbacks all use mContext.
		mContext = this;
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		MobclickAgent.onEvent(mContext, UmengEventId.event_00010);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// The MapView is destroyed before the activity's own teardown runs.
		mMapView.onDestroy();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		}
		
	}
	@Override
	protected void initView() {
		mInflater = LayoutInflater.from(mContext);
		initTitleBar(Type.BACK);
		mRightRightView.setImageResource(R.drawable.ic_share);
		mTitleView.setText(getString(R.string.record_detail));
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		
		mBaiduMap = mMapView.getMap();
		
		//缩放比例
		 MapStatusUpdate msUpdate =
	                MapStatusUpdateFactory.zoomTo(16.0f);
		 mBaiduMap.setMapStatus(msUpdate);
		
		getDataFromServer();
	}
	
	private void getDataFromServer() {
		// Example: opened without ARG_RECORD_ID gives -1, so only the road_record_not_exist toast
		// appears.
		if(mRecordId < 0){
			Toast.makeText(mContext, getString(R.string.road_record_not_exist), Toast.LENGTH_SHORT).show();
		}else{
			try {
				GetRecordDetailRequestVo requst = new GetRecordDetailRequestVo();
				requst.setVersion("1.0");
				requst.setUser_id(MyApplication.getInstance().getLoginUserId());
				requst.setToken(MyApplication.getInstance().getLoginToken());
				requst.setLine_id(mRecordId);
				
				Gson gson = new Gson();
				String requst_json = gson.toJson(requst);

				// Encoding the JSON as UTF-8; an UnsupportedEncodingException is only logged, so
				// no request is sent and no message is shown.
				StringEntity params = new StringEntity(requst_json, "UTF-8");

				NetHttpClient.post(mContext, "dp/location/lineDetail", params,
						new AsyncHttpResponseHandler() {

							// Created in onStart and cancelled in onFinish, which the handler
							// calls after both success and failure.
							LoadingDialog mDialog ;
							@Override
							public void onStart() {
								mDialog = new LoadingDialog(mContext);
								mDialog.setCanceledOnTouchOutside(false);
								mDialog.show();
								super.onStart();
							}

							@Override
							public void onSuccess(String response) {
								// An empty body counts as a service error, the same message as a
								// network failure.
								if (TextUtils.isEmpty(response)) {
									Toast.makeText(mContext, getString(R.string.service_error),
											Toast.LENGTH_LONG).show();
								} else {
									Gson gson = new Gson();
									GetRecordDetailResultVo result = gson.fromJson(response,
											GetRecordDetailResultVo.class);
									// ret_code "0" means success; any other code shows the
									// server's ret_msg instead of drawing.
									if ("0".equals(result.getRet_code())) {
										initData(result);
									} else {
										Toast.makeText(mContext, result.getRet_msg(),
												Toast.LENGTH_LONG).show();
									}
								}
							}

							@Override
							public void onFailure(Throwable throwable) {
								Toast.makeText(mContext, getString(R.string.service_error),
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
	
	private void initData(GetRecordDetailResultVo getRecordDetailResultVo){
		// Point data from line_data is written into mListDatas; the map is cleared and redrawn
		// only when at least one segment results, otherwise it keeps its current content.
		CommonUtils.stringToListLatlng(mListDatas, getRecordDetailResultVo.getLine_data());
		if(mListDatas != null && mListDatas.size() > 0){
			mBaiduMap.clear();
			// Takes the first point of the first segment, so that segment must hold at least one
			// point.
			LatLng latLng = mListDatas.get(0).get(0); 
			animateToFirstLocation(latLng);
			for (List<LatLng> latLngs : mListDatas) {
				drawMyRoute(latLngs);
			}
		}
	}
	protected void drawMyRoute(List<LatLng> points) {
		// A polyline needs two points, so single-point segments are skipped; such a segment can
		// still supply the center point.
		if (points.size() > 1) {
			// 添加绘制折线

			// 设置折线的属性
			OverlayOptions mOverlayOptionsLine = new PolylineOptions()
					.color(this.getResources().getColor(R.color.record_line_color))
					.width(this.getResources().getInteger(
							R.integer.record_line_size)).points(points);
			// 覆盖物显示在地图上
			mBaiduMap.addOverlay(mOverlayOptionsLine);
		}
	}
	
	private void animateToFirstLocation(LatLng ll) {
		// Any exception from the animation is logged and swallowed, so the segments are still
		// drawn afterwards.
		try {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
