/*
 * Plans a route through an ordered list of points by asking Baidu route search for one leg at a
 * time, from point i to point i+1, by car or on foot. It collects the way points of every step and
 * a running total distance. setData resets the counters and starts the first leg. Each successful
 * answer appends the first route line's way points, then either posts a Handler message that
 * starts the next leg or, after the last leg, hands the points and total to the callback and
 * destroys the searcher. A null or failed answer shows a toast and destroys the searcher, and the
 * callback is not called. mCurrentSerachCount is shared by these steps: it counts finished legs
 * and is also the start index of the next leg.
 */
package com.talvirio.lpcy.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.ArrayList;
import java.util.List;

public class BaiDuSearchRoutePlanUtil implements OnGetRoutePlanResultListener {
    private static Context mContext;
    /**
     * getInstance replaces both static fields on every call, so each caller gets a fresh instance
     * with empty counters.
     */
    private static BaiDuSearchRoutePlanUtil mInstance = null;
    /*要搜索的数据*/
    private List<LatLng> mCurrentDatas = new ArrayList<>();
    /*要回调的数据*/
    private List<LatLng> mNeedCallBackDatas = new ArrayList<>();
    private DataCallBack mCurrentCallBack = null;
    /*当前搜索类型*/
    private TypeM mCurrentType;
    /*当前需要搜索总次数*/
    private int mCurrentNeedSerachCount = 0;
    /*当前已经搜索次数*/
    private int mCurrentSerachCount = 0;
    /*当前路书的总距离*/
    private int mCurrentRoadBookDistance = 0;

    private BaiDuSearchRoutePlanUtil() {
    }

    public static BaiDuSearchRoutePlanUtil getInstance(Context context) {
        mContext = context;
        mInstance = new BaiDuSearchRoutePlanUtil();
        return mInstance;
    }

    RoutePlanSearch mSearch = null;

    /**
     * data must be non-null because its size is read at once, and the caller's own list is kept.
     * With fewer than two points startSearch sends nothing, so the callback never fires.
     */
    public void setData(List<LatLng> data, TypeM type, DataCallBack callBack) {
        //清除旧数据
        clearOldData();
        this.mCurrentDatas = data;
        this.mCurrentCallBack = callBack;
        mCurrentType = type;
        mCurrentNeedSerachCount = mCurrentDatas.size() - 1;
        startSearch();
    }

    private void clearOldData() {
        mNeedCallBackDatas.clear();
        mCurrentNeedSerachCount = 0;
        mCurrentSerachCount = 0;
        mCurrentRoadBookDistance = 0;
    }

    private void initSearch() {
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);

    }

    /**
     * Reads points mCurrentSerachCount and mCurrentSerachCount + 1. After one finished leg of four
     * points, for example, it searches points 1 to 2. The searcher is created here on demand,
     * because destroySearch sets it to null at the end of every run. A type other than DRIVE or
     * WALK sends nothing.
     */
    private void startSearch() {
        try {
            /*设置起终点信息*/
            if (mCurrentDatas.size() >= 2) {
                PlanNode stNode = PlanNode.withLocation(mCurrentDatas.get(mCurrentSerachCount));
                PlanNode enNode = PlanNode.withLocation(mCurrentDatas.get(mCurrentSerachCount + 1));
                if (mSearch == null) {
                    initSearch();
                }
                /*根据类型进行搜索*/
                if (mCurrentType == TypeM.DRIVE) {
                    mSearch.drivingSearch((new DrivingRoutePlanOption())
                            .from(stNode)
                            .to(enNode));
                } else if (mCurrentType == TypeM.WALK) {
                    mSearch.walkingSearch((new WalkingRoutePlanOption())
                            .from(stNode)
                            .to(enNode));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 解析获取需要的路书数据
     *
     * @param drivingRouteResult
     */
    private void addDrivingResultDataToCallBackData(DrivingRouteResult drivingRouteResult) {
        // The count goes up before the comparison below, so it equals mCurrentNeedSerachCount
        // exactly when the last leg has arrived.
        mCurrentSerachCount++;
        // Only the first route line is used, and the way points of each of its steps are appended
        // in order.
        List<DrivingRouteLine.DrivingStep> drivingSteps = drivingRouteResult.getRouteLines().get(0).getAllStep();
        for (DrivingRouteLine.DrivingStep itemDrivingStep : drivingSteps) {
            List<LatLng> latLngs = itemDrivingStep.getWayPoints();
            for (LatLng itemLatLng : latLngs) {
                mNeedCallBackDatas.add(itemLatLng);
            }
        }
        /*回调最终数据*/
        if (mCurrentSerachCount == mCurrentNeedSerachCount) {
            // On the last leg the distance must be added before the callback reads the total.
            this.mCurrentRoadBookDistance = mCurrentRoadBookDistance + drivingRouteResult.getRouteLines().get(0).getDistance();
            mCurrentCallBack.Callback(mNeedCallBackDatas, this.mCurrentRoadBookDistance);
            destroySearch();
        } else {
            // The next leg starts through the Handler, not by a direct call, so it runs after this
            // listener returns. It runs on the looper of the thread that created the instance. The
            // distance added after the send is therefore already counted by the time the next
            // answer comes back.
            mHandler.sendEmptyMessage(1);
            this.mCurrentRoadBookDistance = mCurrentRoadBookDistance + drivingRouteResult.getRouteLines().get(0).getDistance();
        }
    }

    /**
     * 解析获取需要的路书数据
     *
     * @param walkingRouteResult
     */
    private void addWalkingResultDataToCallBackData(WalkingRouteResult walkingRouteResult) {
        // Same flow as the driving path, over walking steps.
        mCurrentSerachCount++;
        List<WalkingRouteLine.WalkingStep> walkingSteps = walkingRouteResult.getRouteLines().get(0).getAllStep();
        for (WalkingRouteLine.WalkingStep itemwWalkingStep : walkingSteps) {
            List<LatLng> latLngs = itemwWalkingStep.getWayPoints();
            for (LatLng itemLatLng : latLngs) {
                mNeedCallBackDatas.add(itemLatLng);
            }
        }
        /*回调最终数据*/
        if (mCurrentSerachCount == mCurrentNeedSerachCount) {
            this.mCurrentRoadBookDistance = mCurrentRoadBookDistance + walkingRouteResult.getRouteLines().get(0).getDistance();
            mCurrentCallBack.Callback(mNeedCallBackDatas, this.mCurrentRoadBookDistance);
            destroySearch();
        } else {
            mHandler.sendEmptyMessage(1);
            this.mCurrentRoadBookDistance = mCurrentRoadBookDistance + walkingRouteResult.getRouteLines().get(0).getDistance();
        }
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        // The two tests are exact opposites, so one answer either ends the chain with a toast or
        // is merged, never both.
        if (drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(mContext, "路线获取失败", Toast.LENGTH_SHORT).show();
            destroySearch();
        }
        if (drivingRouteResult != null && drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            addDrivingResultDataToCallBackData(drivingRouteResult);
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        if (walkingRouteResult == null || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(mContext, "路线获取失败", Toast.LENGTH_SHORT).show();
            destroySearch();
        }
        if (walkingRouteResult != null && walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            addWalkingResultDataToCallBackData(walkingRouteResult);
        }
    }

    /**
     * Public so a caller can stop a running chain. A later startSearch builds a new searcher.
     */
    public void destroySearch() {
        if (mSearch != null) {
            mSearch.destroy();
            mSearch = null;
        }
    }

    public enum TypeM {DRIVE, WALK}

    public interface DataCallBack {
        public void Callback(List<LatLng> data, int distance);
    }

    /**
     * Any message, whatever its what value, just starts the leg at the current index.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            startSearch();
        }
    };
}
