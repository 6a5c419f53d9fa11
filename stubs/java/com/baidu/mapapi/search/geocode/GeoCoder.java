package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

// Stand-in for the Baidu search SDK's GeoCoder: a reverse geocode answers the province and city
// of the nearest place of the list (none within 200 km: RESULT_NOT_FOUND), on the main thread.
public class GeoCoder {

	private OnGetGeoCoderResultListener mListener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option == null || option.mLocation == null) {
			return false;
		}
		PlaceList.Place nearest = null;
		double best = Double.MAX_VALUE;
		for (PlaceList.Place place : PlaceList.all()) {
			double d = DistanceUtil.getDistance(option.mLocation, place.location);
			if (d <= best) {
				best = d;
				nearest = place;
			}
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		if (nearest == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.mAddressDetail = new ReverseGeoCodeResult.AddressComponent();
			result.mAddressDetail.province = nearest.province;
			result.mAddressDetail.city = nearest.city;
		}
		PlaceList.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		mListener = null;
	}
}
