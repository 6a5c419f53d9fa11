/*
 * Turns a latitude and longitude into a province-plus-city name through Baidu reverse geocoding,
 * and delivers it later through DataCallBack. Each getInstance call builds a new instance, and
 * that instance registers its own GeoCoder as listener. searchCityByLatlng sends the request and
 * stores the callback. onGetReverseGeoCodeResult then releases the geocoder and calls back only
 * when the lookup succeeded.
 */
package com.talvirio.lpcy.utils;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class BaiDuMapUtil implements OnGetGeoCoderResultListener {
    GeoCoder mSearch = null;
    private static Context mContext;
    private static BaiDuMapUtil mInstance;

    private BaiDuMapUtil() {
        initSearch();
    }

    public static BaiDuMapUtil getInstance(Context context) {
        mContext = context;
        mInstance = new BaiDuMapUtil();
        return mInstance;
    }

    private void initSearch() {
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
    }

    /**
     * Both strings go through Float.valueOf. A null or non-numeric value throws inside the try, so
     * no request is sent, but the callback below is still stored.
     */
    public void searchCityByLatlng(String lant, String lngt, DataCallBack callBack) {
        if (mSearch == null) {
            initSearch();
        }
        try {
            LatLng ptCenter = new LatLng(Float.valueOf(lant), Float.valueOf(lngt));
            // 反Geo搜索
            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(ptCenter));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Storing the callback after sending the request still works, because the listener reads
        // this field only when the asynchronous answer arrives.
        mCurrentCallBack = callBack;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // One answer per search: the geocoder is released here and made again by the next search.
        if (mSearch != null) {
            mSearch.destroy();
            mSearch = null;
        }

        // A null or failed result calls nothing. On success the province and city are joined with
        // no separator between them.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            if (mCurrentCallBack != null) {
                String tempCityName = result.getAddressDetail().province + result.getAddressDetail().city;
                mCurrentCallBack.callBack(tempCityName);
            }
        }
    }

    DataCallBack mCurrentCallBack;

    public interface DataCallBack {
        void callBack(String data);
    }
}
