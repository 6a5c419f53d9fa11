package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

// Stand-in for the Baidu search SDK's ReverseGeoCodeResult.
public class ReverseGeoCodeResult extends SearchResult {
	public static class AddressComponent {
		public String province;
		public String city;
	}

	AddressComponent mAddressDetail;

	public AddressComponent getAddressDetail() {
		return mAddressDetail;
	}
}
