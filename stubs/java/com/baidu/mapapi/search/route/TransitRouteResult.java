package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

// Stand-in for the Baidu search SDK's TransitRouteResult (never produced here).
public class TransitRouteResult extends SearchResult {
}
