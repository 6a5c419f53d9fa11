package com.baidu.location;

// Stand-in for the Baidu location SDK's BDLocation: one position fix and its type (61, 66, 161:
// a position; other types, e.g. 62, 63, 167: a failed fix).
public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;

	int mLocType;
	double mLatitude;
	double mLongitude;
	float mRadius;
	String mProvince;
	String mCity;

	public int getLocType() {
		return mLocType;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		mLongitude = longitude;
	}

	public float getRadius() {
		return mRadius;
	}

	public String getProvince() {
		return mProvince;
	}

	public String getCity() {
		return mCity;
	}
}
