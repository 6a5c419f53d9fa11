/*
 * Shows a Baidu map, centers it once on the device's first location fix, and drops a draggable
 * start marker at the map point just above the add button. Typing a keyword requests suggestions
 * for the city typed in a second field, and the results fill the autocomplete list. Picking a
 * suggestion runs a city POI search, and the map zooms in and animates to its first hit. The
 * location client and both search objects created during onCreate are released in onDestroy, and
 * the map view is passed the activity's resume, pause and destroy calls.
 */
package com.talvirio.lpcy;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.panosdk.plugin.indoor.util.ScreenUtils;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.lpcy.utils.UmengEventId;

public class SetEndLocationMapActivity extends BaseActivity implements View.OnClickListener,
		OnGetSuggestionResultListener,
		OnGetPoiSearchResultListener{
	private Context mContext;
	/**
	 * Taken from the map view in initView; every marker, zoom and camera move goes through it.
	 */
	BaiduMap mBaiduMap;
	private LinearLayout mAddpointLayout = null;
	private MapView mMapView;
	
	/**
	 * Cleared after the first usable fix, so later fixes never move the map away from where the
	 * user has panned.
	 */
	private boolean mIsFirstLocation = true;
	private LocationClient mLocationClient;
    
	private	SuggestionSearch mSuggestionSearch = null;
	private	AutoCompleteTextView keyWorldsView = null;
	private	ArrayAdapter<String> sugAdapter = null;
	private	PoiSearch mPoiSearch = null; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setendlocation_map);
		mContext = this;
		// initView runs first and already starts location; the search objects are created
		// afterwards in initSearchView.
		initView();
		initSearchView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs the activity's lifecycle forwarded to it; onPause and onDestroy do the
		// same.
		mMapView.onResume();
		MobclickAgent.onEvent(mContext, UmengEventId.event_00007);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// The location client, the map view and both search objects are released before the
		// activity itself is torn down.
		mLocationClient.stop();
		mMapView.onDestroy();
		if (mSuggestionSearch!=null) {
			mSuggestionSearch.destroy();
		}
		if (mPoiSearch!=null) {
			mPoiSearch.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			//统计页面
			MobclickAgent.onEvent(mContext, UmengEventId.event_10700);
			// The point comes from the add-button layout's position, not from the screen's center.
			LatLng startLatLng = getScreenCenterPoint();
			addNewRoadBookMarker(startLatLng);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void initView() {
		initTitleBar(Type.BACK);
		mTitleView.setText(getString(R.string.set_navigation_end_point));
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		setMapZoom();
		mAddpointLayout = (LinearLayout)findViewById(R.id.add_point_btn_layout);
		initLocation();
	}

	private void setMapZoom() {
		// Zoom level 20 is used both at start-up and before moving to a POI result.
		MapStatusUpdate msUpdate = MapStatusUpdateFactory.zoomTo(20f);
		if (mBaiduMap!=null) {
			mBaiduMap.setMapStatus(msUpdate);
		}
	}
	
	private LatLng getScreenCenterPoint() {
		// 取添加按钮区域水平中点、上方10dp处对应的地图坐标
		int x = mAddpointLayout.getRight() - (mAddpointLayout.getRight() - mAddpointLayout.getLeft())/2;
		int y = mAddpointLayout.getTop() - ScreenUtils.dip2px(10, mContext);

		Point point = new Point(x, y);
		// Converts the screen pixel to a map coordinate, so the layout must already be laid out
		// and the map shown for the result to be meaningful.
		LatLng latLng = mBaiduMap.getProjection().fromScreenLocation(point);
		return latLng;
	}
	
	/**
	 * Each press adds another marker; earlier markers stay on the map.
	 */
	private void addNewRoadBookMarker(LatLng latLng) {
		MarkerOptions markerOptions = null;
		markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_start))
				.position(latLng)
				.draggable(true);
		if (markerOptions!=null) {
			Marker marker = (Marker)mBaiduMap.addOverlay(markerOptions);
		}
	}
	
	/**
	 * Used by the POI result path; the location listener does the same camera move inline.
	 */
	private void animateToFirstLocation(LatLng ll){
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
	}
	
	private void initLocation() {
        // 创建LocationClient对象
		mLocationClient = new LocationClient(this);
        // 注册监听函数
		mLocationClient.registerLocationListener( new MyLocationListenner() );
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(0);// 只定位一次
		// The options take effect only through setLocOption, which must come before start().
		option.setPriority(1);
		
		mLocationClient.setLocOption(option);
		mLocationClient.start();// 调用此方法开始定位
	}
	
	/**
	 * 定位监听
	 *
	 */
	class MyLocationListenner implements BDLocationListener {

		/**
		 * A null location is ignored, and the flag is cleared even if the camera move threw, so a
		 * failed first move is not retried.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 仅在首次定位时移动地图
			if (mIsFirstLocation&&location!=null&&mMapView!=null) {			
				try {
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mIsFirstLocation = false;
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}

	}
	
	private void initSearchView() {
        //初始化建议搜索模块，注册建议搜索事件监听
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        
        //搜索关键字
        keyWorldsView = (AutoCompleteTextView) findViewById(R.id.edt_search_key);
        
        sugAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line);
        keyWorldsView.setAdapter(sugAdapter);
        // Searches the city named in the city field for the clicked suggestion's text, starting at
        // page 0, then hides the soft keyboard. Any exception is only printed.
        keyWorldsView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				try {
					EditText cityView = (EditText)findViewById(R.id.edt_city);
			        mPoiSearch.searchInCity((new PoiCitySearchOption())
			                .city(cityView.getText().toString())
			                .keyword(sugAdapter.getItem(i))
			                .pageNum(0));
			        
	                InputMethodManager imm = (InputMethodManager) getSystemService(
	        	            Context.INPUT_METHOD_SERVICE);
	        	    if (imm != null) {
	        	        imm.hideSoftInputFromWindow(keyWorldsView.getWindowToken(), 0);
	        	    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
        	
        });
        /**
         * 当输入关键字变化时，动态更新建议列表
         */
        keyWorldsView.addTextChangedListener(new TextWatcher() {
 			@Override
 			public void afterTextChanged(Editable s) {
 			}

 			@Override
 			public void beforeTextChanged(CharSequence s, int start, int count,
 					int after) {
 			}

 			@Override
 			public void onTextChanged(CharSequence cs, int arg1, int arg2,
 					int arg3) {
 				// An empty field sends no request; every non-empty change sends a fresh suggestion
 				// request using the current city text.
 				if (cs.length() > 0) {
 					EditText cityView = (EditText)findViewById(R.id.edt_city);
					mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
							.keyword(cs.toString())
							.city(cityView.getText().toString()));
 				}				
 			}
         });
        // Created after the listeners are attached; its results arrive in onGetPoiResult.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this); 
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// A null result leaves the previous suggestions in place.
		if (res == null || res.getAllSuggestions() == null) {
            return;
        }
		// The list is rebuilt from scratch, dropping suggestions that lack a key or a coordinate.
		sugAdapter.clear();
        for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
            if (info.key != null && info.pt != null) {
                sugAdapter.add(info.key);
            }
        }
        sugAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null result or "not found" shows a toast asking for a more precise address.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(mContext, "未找到这个地址,请输入更精确的地址", Toast.LENGTH_LONG).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			try {
				setMapZoom();
				// Only the first POI is used; an empty list throws and is caught, leaving the map
				// where it was.
				LatLng latLng = result.getAllPoi().get(0).location;
				animateToFirstLocation(latLng);
			} catch (Exception e) {
				e.printStackTrace();
			}
        } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			Toast.makeText(mContext, "未找到这个地址,请输入更精确的地址", Toast.LENGTH_LONG).show();
            return;
        }
	}
	
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}
}
