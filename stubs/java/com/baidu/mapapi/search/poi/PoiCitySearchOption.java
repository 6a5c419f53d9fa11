package com.baidu.mapapi.search.poi;

// Stand-in for the Baidu search SDK's PoiCitySearchOption.
public class PoiCitySearchOption {
	String mCity;
	String mKeyword;
	int mPageNum;
	/**
	 * Fixed here; the SDK's pageCapacity option changes it.
	 */
	int mPageCapacity = 10;

	public PoiCitySearchOption city(String city) {
		mCity = city;
		return this;
	}

	public PoiCitySearchOption keyword(String keyword) {
		mKeyword = keyword;
		return this;
	}

	public PoiCitySearchOption pageNum(int pageNum) {
		mPageNum = pageNum;
		return this;
	}
}
