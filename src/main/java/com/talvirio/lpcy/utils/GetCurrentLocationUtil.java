/*
 * initLocation starts a Baidu LocationClient for a high-accuracy, GPS-enabled fix in bd09ll
 * coordinates and stores it in the static latitude and longitude, which stay 0.0 until a first fix
 * arrives; the listener stops its client after one callback.
 */
package com.talvirio.lpcy.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 获取一次当前位置，保存在静态字段中
 */
public class GetCurrentLocationUtil {

	public static double latitude;
	public static double longitude;

	private static LocationClient mLocationClient;

	public static void initLocation(Context context) {
		if (mLocationClient != null) {
			// A previous client still running is stopped before being replaced.
			mLocationClient.stop();
		}
		final LocationClient client = new LocationClient(context.getApplicationContext());
		mLocationClient = client;
		client.registerLocationListener(new BDLocationListener() {

			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
				}
				// Stops the client this listener belongs to even if a newer call has replaced
				// mLocationClient; a null location leaves the old values.
				client.stop();
			}

			public void onReceivePoi(BDLocation location) {
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(0);
		client.setLocOption(option);
		client.start();
	}
}
