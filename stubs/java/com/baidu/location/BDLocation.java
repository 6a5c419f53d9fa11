package com.baidu.location;

// Stand-in for the Baidu location SDK's BDLocation: one position fix.
public class BDLocation {
	double mLatitude;
	double mLongitude;
	float mRadius;
	String mProvince;
	String mCity;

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
