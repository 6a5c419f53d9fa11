/*
 * Of these settings, only the scan span is read by LocationClient.
 */
package com.baidu.location;

// Stand-in for the Baidu location SDK's LocationClientOption: the request settings.
public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	LocationMode mMode = LocationMode.Hight_Accuracy;
	boolean mOpenGps;
	String mAddrType;
	String mCoorType = "gcj02";
	int mScanSpan;
	int mPriority;

	public void setLocationMode(LocationMode mode) {
		mMode = mode;
	}

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setAddrType(String addrType) {
		mAddrType = addrType;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setPriority(int priority) {
		mPriority = priority;
	}
}
