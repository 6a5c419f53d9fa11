package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the Baidu search SDK's PoiSearch: places of the list in the city whose name
// contains the keyword, 10 a page; none: RESULT_NOT_FOUND. The result reaches the listener on
// the main thread.
public class PoiSearch {
	private OnGetPoiSearchResultListener mListener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		mListener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		if (option == null || option.mKeyword == null || option.mKeyword.trim().length() == 0) {
			return false;
		}
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PlaceList.Place place : PlaceList.all()) {
			if (place.name.contains(option.mKeyword.trim()) && place.inCity(option.mCity)) {
				PoiInfo info = new PoiInfo();
				info.location = place.location;
				found.add(info);
			}
		}
		int from = Math.max(0, option.mPageNum) * option.mPageCapacity;
		final PoiResult result = new PoiResult();
		if (from >= found.size()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.mPois = new ArrayList<PoiInfo>(found.subList(from, Math.min(found.size(), from + option.mPageCapacity)));
		}
		PlaceList.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		mListener = null;
	}
}
