package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

// Stand-in for the Baidu search SDK's ReverseGeoCodeOption.
public class ReverseGeoCodeOption {
	LatLng mLocation;

	public ReverseGeoCodeOption location(LatLng location) {
		mLocation = location;
		return this;
	}
}
