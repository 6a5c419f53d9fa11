/*
 * Lets the user lay out a road-book route on a Baidu map by dropping start, via and end points
 * just above the add-point button bar, then passes the points and a map snapshot to the
 * picture-editing screen. Points are kept in order in mListDatas, with their markers at the same
 * indexes in mListMarkers. refreshRoute clears the map, requests a driving route through the
 * points, draws the returned polyline in a callback and rebuilds every marker from the point list.
 * Before an end point exists, points are only appended and marked; after the end point or an
 * import, each add, drag or delete redraws the route. A search box chains suggestion search and
 * city POI search to move the map, and the first location fix centres it once.
 */
package com.talvirio.lpcy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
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
import com.talvirio.lpcy.application.MyApplication;
import com.talvirio.lpcy.utils.BaiDuSearchRoutePlanUtil;
import com.talvirio.lpcy.utils.BitmapUtil;
import com.talvirio.lpcy.utils.CommonUtils;
import com.talvirio.lpcy.utils.UmengEventId;
import com.talvirio.lpcy.view.dialog.MyAlertDialog;
import com.talvirio.lpcy.vo.CreateRoadBookRequstVo;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Description :创建路书-编辑地图轨迹路线
 */
public class RoadBookEditMapActivity extends BaseActivity implements
        View.OnClickListener, OnGetSuggestionResultListener,
        OnGetPoiSearchResultListener {
    public static final String ARG_ROAD_BOOK_TYPE = "arg_road_book_type";//创建路书的类型
    public static final int TYPE_DRIVE = 1;//车
    public static final int TYPE_WALK = 2;//步行
    private MapView mMapView;// 地图
    BaiduMap mBaiduMap;
    /**
     * Ordered route points: index 0 is the start and the last index is the end once one is added.
     * Drag and delete handlers find a marker's index in mListMarkers and apply it here, so both
     * lists must stay aligned.
     */
    private ArrayList<LatLng> mListDatas = new ArrayList<>();//路线Point数据
    private ArrayList<Marker> mListMarkers = new ArrayList<>();//路线Marker数据

    /**
     * Set when a drag starts on a known marker and reset to -1 after the drag ends, so a drag on
     * an unknown marker changes nothing.
     */
    private int mCurrentSelectPointIndex = -1;//当前操作的point数据
    private LinearLayout mAddpointLayout = null;//添加点
    /**
     * Route length reported by the last route-planning callback; it goes into the request only
     * when positive.
     */
    private int mCurrentRoadBookDistance = 0;//创建路书的总行程

    private MType mcurrentType = MType.NEWROADBOOK;// 路线类型
    private Button mNextBtnView;
    private Context mContext;
    /**
     * Becomes true after the end point is added or a record is imported. From then on via points
     * go through CommonUtils.sortLatLngList instead of being appended, and deletions trigger
     * refreshRoute.
     */
    private boolean mIsAddendPointOrFromRecord = false;//是否续编路书或者行车记录
    private int mCurrentType;
    // 定位相关
    private boolean mIsFirstLocation = true;// 是否首次定位
    private LocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roadbook_edit_map);
        getIntent();
        mContext = this;
        // initView runs before initSearchView, so the map and its listeners exist before search
        // callbacks can move the map.
        initView();
        initSearchView();
        // Stores this instance in a field of the application object, where other code can reach
        // the running editor.
        MyApplication.getInstance().mRoadBookEditMapActivity = this;
    }


    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Sends an analytics event on every resume, not just on the first start.
        MobclickAgent.onEvent(mContext, UmengEventId.event_00007);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // MapView needs the activity's lifecycle calls passed on to it; onResume and onDestroy do
        // the same.
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The location client is stopped and the map view destroyed before the search instances
        // are released, and super.onDestroy runs last.
        mLocationClient.stop();
        mMapView.onDestroy();
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next_step:// 下一步
                // A route needs at least a start and one more point, so a single point only shows
                // a toast.
                if (mListDatas.size() > 1) {
                    MobclickAgent.onEvent(mContext, UmengEventId.event_10704);
                    baiduMapScreenshots();
                } else {
                    Toast.makeText(mContext, getString(R.string.please_create_roadbook), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_start:// 添加起点
                // Any existing point counts as the start, so this button works only while the list
                // is empty.
                boolean hasStart = checkHasStartPoint();
                if (!hasStart) {
                    MobclickAgent.onEvent(mContext, UmengEventId.event_10700);
                    LatLng startLatLng = getScreenCenterPoint();
                    if (startLatLng != null) {
                        // The list is empty here, so the new point lands at index 0 and its marker
                        // at index 0 of mListMarkers.
                        mListDatas.add(startLatLng);
                        addNewRoadBookMarker(startLatLng, 1);
                        // 隐藏添加点的按钮
                        mAddpointLayout.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(mContext, getString(R.string.start_exist), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_via:// 添加途经点
                boolean hasStart2 = checkHasStartPoint();
                if (hasStart2) {
                    MobclickAgent.onEvent(mContext, UmengEventId.event_10701);
                    LatLng viaLatLng = getScreenCenterPoint();
                    if (viaLatLng != null) {
                        // Once an end point exists, appending would put the via point after the
                        // end, so placement is left to CommonUtils.sortLatLngList.
                        if (mIsAddendPointOrFromRecord) {
                            CommonUtils.sortLatLngList(mListDatas, viaLatLng);
                        } else {
                            mListDatas.add(viaLatLng);
                        }
                        // After the sorted insert this marker is appended at the end of
                        // mListMarkers, out of step with the data; the refreshRoute call below
                        // rebuilds all markers in list order and realigns them.
                        addNewRoadBookMarker(viaLatLng, 2);
                        // 隐藏添加点的按钮
                        mAddpointLayout.setVisibility(View.GONE);
                        if (mIsAddendPointOrFromRecord) refreshRoute();
                    }
                } else {
                    Toast.makeText(mContext, getString(R.string.please_add_start), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_end:// 添加终点
                boolean hasStart3 = checkHasStartPoint();
                if (hasStart3) {
                    MobclickAgent.onEvent(mContext, UmengEventId.event_10702);
                    LatLng endLatLng = getScreenCenterPoint();
                    if (endLatLng != null) {
                        mListDatas.add(endLatLng);
                        addNewRoadBookMarker(endLatLng, 3);
                    }
                    // The flag and the route refresh apply even when the projection gave no point,
                    // so the route is then drawn from the existing points.
                    mIsAddendPointOrFromRecord = true;
                    refreshRoute();
                    // 隐藏添加点的按钮
                    mAddpointLayout.setVisibility(View.GONE);
                } else {
                    Toast.makeText(mContext, getString(R.string.please_add_start), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 根据路线点获取创建路书的vo
     *
     * @return CreateRoadBookRequstVo
     */
    private CreateRoadBookRequstVo getCreateRoadBookRequstVo() {
        CreateRoadBookRequstVo requstVo = new CreateRoadBookRequstVo();
        List<CreateRoadBookRequstVo.Data_list> data_lists = new ArrayList<CreateRoadBookRequstVo.Data_list>();
        // Example: three points give data_list entries with sequence 0, 1 and 2. The top-level
        // latitude and longitude come from point 0 only.
        for (int i = 0; i < mListDatas.size(); i++) {
            LatLng latLng = mListDatas.get(i);
            if (i == 0) {
                requstVo.setLatitude(String.valueOf(latLng.latitude));
                requstVo.setLongitude(String.valueOf(latLng.longitude));
            }
            CreateRoadBookRequstVo.Data_list data_list = new CreateRoadBookRequstVo.Data_list();
            data_list.setSequence(i);
            data_list.setLatitude(String.valueOf(latLng.latitude));
            data_list.setLongitude(String.valueOf(latLng.longitude));
            data_lists.add(data_list);
        }
        requstVo.setData_list(data_lists);
        // A distance of 0, whether no route has come back yet or the planner reported zero, leaves
        // the request's distance unset.
        if (mCurrentRoadBookDistance > 0) requstVo.setDistance((float) mCurrentRoadBookDistance);
        return requstVo;
    }

    /**
     * 导入行车记录：LatLng数据对，并且刷新地图轨迹等
     *
     * @param recordDatas
     */
    private void whenImportRecordData(List<LatLng> recordDatas) {
        // Replaces any hand-placed points with the record and sets the edit flag, so later edits
        // behave as they do after an end point.
        mAddpointLayout.setVisibility(View.GONE);
        mListDatas.clear();
        mcurrentType = MType.FROMRECORD;
        mListDatas.addAll(recordDatas);
        refreshRoute();
        mIsAddendPointOrFromRecord = true;
    }

    /**
     * 是否已添加起点
     *
     * @return TRUE：存在
     */
    private boolean checkHasStartPoint() {
        return mListDatas.size() > 0;
    }

    @Override
    protected void initView() {
        // mBaiduMap must be assigned before setMapZoom and the listener setup methods, which all
        // dereference it.
        initTitleBar(BaseActivity.Type.BACK);
        mTitleView.setText(getString(R.string.edit_roadbook));
        mRightTextView.setText(getString(R.string.import_record));
        mRightTextView.setOnClickListener(this);
        mSubTitleView.setVisibility(View.VISIBLE);
        mNextBtnView = (Button) findViewById(R.id.btn_next_step);
        // 获取百度地图
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        setMapZoom();
        mAddpointLayout = (LinearLayout) findViewById(R.id.add_point_btn_layout);
        onMapClick();
        setMarkerDragListener();
        setMarkerClickListener();
        initLocation();
        onMapStatusChange();
    }

    /**
     * 设置地图放大倍数
     */
    private void setMapZoom() {
        // Zoom level 20 is applied at start-up and again before moving to a POI search result.
        MapStatusUpdate msUpdate = MapStatusUpdateFactory.zoomTo(20);
        if (mBaiduMap != null) {
            mBaiduMap.setMapStatus(msUpdate);
        }
    }

    /**
     * 获取按钮区居中坐标位置
     *
     * @return 屏幕中心经纬度LangLng
     */
    private LatLng getScreenCenterPoint() {
        // x is the bar's horizontal centre: with left 100 and right 500, x = 500 - 400 / 2 = 300.
        // y is 10 dp above the bar's top, so the point sits just above the buttons. These view
        // coordinates are then used as map screen coordinates.
        int x = mAddpointLayout.getRight() - (mAddpointLayout.getRight() - mAddpointLayout.getLeft()) / 2;
        int y = mAddpointLayout.getTop() - ScreenUtils.dip2px(10, mContext);
        Point point = new Point(x, y);
        LatLng latLng = mBaiduMap.getProjection().fromScreenLocation(point);
        return latLng;
    }

    /**
     * 刷新路书的路线和标点
     */
    private void refreshRoute() {
        // clear removes the old polyline and all markers. The markers are added back synchronously
        // by addAllMarker at the end, while the new line arrives later in the callback.
        mBaiduMap.clear();
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
        final BaiDuSearchRoutePlanUtil baiDuSearchRoutePlanUtil = BaiDuSearchRoutePlanUtil.getInstance(mContext);
        // Route planning always uses the DRIVE type here, whatever TYPE_DRIVE or TYPE_WALK
        // suggest.
        baiDuSearchRoutePlanUtil.setData(mListDatas, BaiDuSearchRoutePlanUtil.TypeM.DRIVE, new BaiDuSearchRoutePlanUtil.DataCallBack() {
            @Override
            public void Callback(List<LatLng> result, int distance) {
                // On callback the polyline is drawn over the already re-added markers, the
                // distance is kept for the request, and the spinner is hidden.
                drawRoute(result);
                mCurrentRoadBookDistance = distance;
                progressBar.setVisibility(View.GONE);
            }
        });
        addAllMarker();
    }

    /**
     * 绘制路线
     *
     * @param latLngs
     */
    private void drawRoute(List<LatLng> latLngs) {
        // A polyline needs two or more points; a shorter result draws nothing, but the caller
        // still hides the spinner.
        if (latLngs.size() >= 2) {
            //绘制路线
            OverlayOptions ooPolyline = new PolylineOptions().width(getResources().getInteger(R.integer.road_book_line_size))
                    .color(getResources().getColor(R.color.road_book_line_color)).points(latLngs);
            mBaiduMap.addOverlay(ooPolyline);
        }
    }

    /**
     * 添加新的标点
     *
     * @param latLng 标点的经纬度
     * @param pos    标点的样式（1 起点、2 途经点、3 终点）
     */
    private void addNewRoadBookMarker(LatLng latLng, int pos) {
        // pos 1, 2 and 3 pick the start, via and end icons; any other value adds no marker.
        // Markers are draggable so the drag listener can move points.
        MarkerOptions markerOptions = null;
        switch (pos) {
            case 1:
                markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_start)).position(latLng).draggable(true);
                break;
            case 3:
                markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_end)).position(latLng).draggable(true);
                break;
            case 2:
                markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_via)).position(latLng).draggable(true);
                break;
        }
        if (markerOptions != null) {
            Marker marker = (Marker) mBaiduMap.addOverlay(markerOptions);
            // Appending matches the start and end handlers, which also append to mListDatas,
            // keeping the two lists' indexes equal.
            mListMarkers.add(marker);
        }
    }

    /**
     * 添加全部标点
     */
    private void addAllMarker() {
        // The overlays were already removed by mBaiduMap.clear in refreshRoute; this only drops
        // the stale Marker references before rebuilding.
        mListMarkers.clear();
        for (int i = 0; i < mListDatas.size(); i++) {
            LatLng latLng = mListDatas.get(i);
            MarkerOptions markerOptions = null;
            // Icon follows position: one point gets only the start icon, two points get start and
            // end, and with four points indexes 1 and 2 get via icons.
            if (i == 0) {
                markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_start)).position(latLng).draggable(true);
            } else if (i == mListDatas.size() - 1) {
                markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_end)).position(latLng).draggable(true);
            } else {
                markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_via)).position(latLng).draggable(true);
            }
            if (markerOptions != null) {
                Marker marker = (Marker) mBaiduMap.addOverlay(markerOptions);
                mListMarkers.add(marker);
            }
        }
    }

    /**
     * 设置Marker拖拽监听
     */
    private void setMarkerDragListener() {
        mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {

            @Override
            public void onMarkerDrag(Marker marker) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                // The dragged marker's new position replaces the point at the same index, and the
                // whole route and marker set is redrawn.
                if (mCurrentSelectPointIndex != -1) {
                    mListDatas.set(mCurrentSelectPointIndex, marker.getPosition());
                    refreshRoute();
                    mCurrentSelectPointIndex = -1;
                }
            }

            @Override
            public void onMarkerDragStart(Marker marker) {
                // Linear search by equals; the first match gives the index used by
                // onMarkerDragEnd.
                for (int i = 0; i < mListMarkers.size(); i++) {
                    Marker mymarker = mListMarkers.get(i);
                    if (mymarker.equals(marker)) {
                        mCurrentSelectPointIndex = i;
                        break;
                    }
                }
            }
        });
    }

    /**
     * 设置Marker点击监听
     */
    private void setMarkerClickListener() {
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Every tap on a marker asks whether to delete that point.
                showRemoveMarkerTipsDialog(marker);
                return false;
            }
        });
    }

    /**
     * 删除当前选择的路线点
     *
     * @param marker
     */
    private void showRemoveMarkerTipsDialog(final Marker marker) {
        final MyAlertDialog dialog = new MyAlertDialog(mContext);
        String mess = getString(R.string.delete_this_point);
        dialog.show();
        dialog.setMessage(mess);

        dialog.setOkButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The point and marker are removed at the same index so both lists stay aligned;
                // marker.remove takes it off the map without a full refresh.
                for (int i = 0; i < mListMarkers.size(); i++) {
                    Marker mymarker = mListMarkers.get(i);
                    if (mymarker.equals(marker)) {
                        mListDatas.remove(i);
                        mListMarkers.remove(i);
                        marker.remove();
                        // Before an end point exists there is no route line, so removing the
                        // marker is enough.
                        if (mIsAddendPointOrFromRecord) refreshRoute();
                        break;
                    }
                }
                dialog.dismiss();
            }
        }, getString(R.string.delete));
        dialog.setCancleButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        }, this.getString(R.string.no_delete));
    }

    /**
     * Description:当进入编辑模式时，添加地图点击事件
     */
    private void onMapClick() {
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             *
             * @param point 点击的地理坐标
             */
            @Override
            public void onMapClick(LatLng point) {
                if (mIsAddendPointOrFromRecord) {
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                return false;
            }
        });
    }

    /**
     * 地图视角改变事件回调函数
     */
    private void onMapStatusChange() {
        // Shows the add-point bar again once the map centre differs from where the current gesture
        // or animation began. startLng comes from onMapStatusChangeStart, which has to run first.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            LatLng startLng;
            LatLng finishLng;

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                startLng = mapStatus.target;
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                finishLng = mapStatus.target;
                if (startLng.latitude != finishLng.latitude || startLng.longitude != finishLng.longitude) {
                    mAddpointLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 移动地图到指定位置
     *
     * @param ll
     */
    private void animateToFirstLocation(LatLng ll) {
        // Only the centre changes; the current zoom level is kept.
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(update);
    }

    private void initLocation() {
        // 定位初始化
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(new MyLocationListenner());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度
        option.setOpenGps(true);// 打开gps
        option.setAddrType("all");// 地址信息
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        option.setPriority(1);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * 实现定位回调监听
     */
    class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (!mIsFirstLocation || location == null || mMapView == null) {
                return;
            }
            try {
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(update);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even if the move threw, so a failed first move is not retried.
            mIsFirstLocation = false;
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Records whether the points were placed by hand or imported from a driving record;
     * whenImportRecordData sets FROMRECORD.
     */
    private enum MType {
        NEWROADBOOK, FROMRECORD
    }

    /**
     * Description:百度地图截屏Callback,截屏成功进入下一步
     */
    private void baiduMapScreenshots() {
        // The snapshot arrives asynchronously; the spinner stays visible until it does.
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
        mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                progressBar.setVisibility(View.GONE);
                // The request is built when the snapshot is ready, so it holds the points as they
                // are then. A null file path is passed as an empty string, so the next screen
                // always gets a string extra.
                String filepath = BitmapUtil.saveBitmap2file(bitmap);
                CreateRoadBookRequstVo requstVo = getCreateRoadBookRequstVo();
                Intent intent = new Intent(mContext, RoadBookEditPictureActivity.class);
                intent.putExtra("requst_vo", requstVo);
                intent.putExtra("baidumap_screenshots", filepath == null ? "" : filepath);
                startActivity(intent);
            }
        });
    }

    //根据输入汉字列表匹配框
    private SuggestionSearch mSuggestionSearch = null;
    private AutoCompleteTextView keyWorldsView = null;
    /**
     * Holds the suggestion keys shown in the drop-down; it is refilled by onGetSuggestionResult.
     */
    private ArrayAdapter<String> sugAdapter = null;


    //搜索提示
    private void initSearchView() {
        // 初始化建议搜索模块，注册建议搜索事件监听
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);

        keyWorldsView = (AutoCompleteTextView) findViewById(R.id.edt_search_key);
        sugAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);
        keyWorldsView.setAdapter(sugAdapter);
        /**
         * 选中建议项时，在所填城市内搜索POI
         */
        keyWorldsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    EditText city = (EditText) findViewById(R.id.edt_city);
                    // mPoiSearch is created at the end of initSearchView, before any item can be
                    // picked, so it is set by the time this runs. Search starts at page 0.
                    mPoiSearch.searchInCity((new PoiCitySearchOption())
                            .city(city.getText().toString())
                            .keyword(sugAdapter.getItem(position)).pageNum(0));

                    // The keyboard is hidden so the map is visible when the result moves it.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(keyWorldsView.getWindowToken(), 0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        keyWorldsView.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Clearing the box sends no request, and the previous suggestions stay in the
                // adapter.
                if (cs.length() <= 0) {
                    return;
                }

                /**
                 * 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
                 */
                EditText city = (EditText) findViewById(R.id.edt_city);
                mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                        .keyword(cs.toString())
                        .city(city.getText().toString()));

            }
        });

        //初始化poi搜索模块
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);


    }


    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // A null result or suggestion list is ignored, leaving the current suggestions as they
        // were.
        if (res == null || res.getAllSuggestions() == null) {
            return;
        }
        sugAdapter.clear();
        for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
            // Entries without a key or a location point are skipped.
            if (info.key != null && info.pt != null)
                sugAdapter.add(info.key);
        }
        sugAdapter.notifyDataSetChanged();

    }

    private PoiSearch mPoiSearch = null;


    @Override
    public void onGetPoiResult(PoiResult result) {
        // Null and not-found results show the same long toast as an ambiguous keyword.
        if (result == null
                || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(mContext, "未找到这个地址,请输入更精确的地址",
                    Toast.LENGTH_LONG).show();
            return;
        }
        // On success the zoom is reset to 20 and the map pans to the first POI; an empty or null
        // POI list is caught and only logged. Other error codes are ignored without a message.
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            try {
                setMapZoom();
                LatLng ll = result.getAllPoi().get(0).location;
                animateToFirstLocation(ll);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            Toast.makeText(mContext, "未找到这个地址,请输入更精确的地址",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
    }

}
