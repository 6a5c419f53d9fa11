package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

// Stand-in for the Baidu search SDK's PoiInfo: one place found.
public class PoiInfo {
	public LatLng location;
}
