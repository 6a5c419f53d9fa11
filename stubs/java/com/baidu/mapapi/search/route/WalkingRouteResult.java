package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

// Stand-in for the Baidu search SDK's WalkingRouteResult.
public class WalkingRouteResult extends SearchResult {
	List<WalkingRouteLine> mRouteLines;

	public List<WalkingRouteLine> getRouteLines() {
		return mRouteLines;
	}
}
