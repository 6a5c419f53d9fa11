package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the Baidu search SDK's SuggestionSearch: places of the list whose name contains
// the keyword, in the given city; the result reaches the listener on the main thread.
public class SuggestionSearch {
	private OnGetSuggestionResultListener mListener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		mListener = listener;
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		if (option == null || option.mKeyword == null) {
			return false;
		}
		final SuggestionResult result = new SuggestionResult();
		List<SuggestionResult.SuggestionInfo> list = new ArrayList<SuggestionResult.SuggestionInfo>();
		for (PlaceList.Place place : PlaceList.all()) {
			if (place.name.contains(option.mKeyword.trim()) && place.inCity(option.mCity)) {
				SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
				info.key = place.name;
				info.pt = place.location;
				list.add(info);
			}
		}
		if (list.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.mSuggestions = list;
		}
		PlaceList.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetSuggestionResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		mListener = null;
	}
}
