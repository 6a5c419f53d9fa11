/*
 * The suggestion list stays null when nothing matched.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

// Stand-in for the Baidu search SDK's SuggestionResult.
public class SuggestionResult extends SearchResult {
	public static class SuggestionInfo {
		public String key;
		public LatLng pt;
	}

	List<SuggestionInfo> mSuggestions;

	public List<SuggestionInfo> getAllSuggestions() {
		return mSuggestions;
	}
}
