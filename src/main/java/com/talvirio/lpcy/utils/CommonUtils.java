/*
 * Static helpers: the app's version code and name (0 or an empty string if the package is not
 * found), an SD card check, parsing a track string into point lists, and inserting a way point
 * where it lengthens a route least.
 */
package com.talvirio.lpcy.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class CommonUtils {

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static boolean isExitsSdcard() {
		return FileUtils.isSDExist();
	}

	/**
	 * 解析轨迹字符串 "lng:lat,lng:lat|lng:lat..."：每段一个List，经度在前
	 */
	public static void stringToListLatlng(List<List<LatLng>> out, String lineData) {
		if (TextUtils.isEmpty(lineData)) {
			return;
		}
		for (String segment : lineData.split("\\|")) {
			List<LatLng> points = new ArrayList<LatLng>();
			for (String item : segment.split(",")) {
				// Items without a colon are skipped; a non-numeric part makes Double.valueOf throw
				// NumberFormatException, which ends parsing.
				String[] lngLat = item.trim().split(":");
				if (lngLat.length < 2) {
					continue;
				}
				// LatLng takes latitude first, so the second field is passed first.
				points.add(new LatLng(Double.valueOf(lngLat[1]), Double.valueOf(lngLat[0])));
			}
			// Segments with no valid points are left out.
			if (points.size() > 0) {
				out.add(points);
			}
		}
	}

	/**
	 * 把途经点插入起点和终点之间使路线增加最短的位置
	 */
	public static void sortLatLngList(List<LatLng> points, LatLng newPoint) {
		if (points.size() < 2) {
			points.add(newPoint);
			return;
		}
		// Tries each gap between neighbours, so the point never goes before the first or after the
		// last; e.g. with A,B,C, if A-P-B adds 2 m over A-B and B-P-C adds 4 m over B-C, P lands
		// at index 1. Ties keep the earlier gap because of the strict comparison.
		int index = 1;
		double best = Double.MAX_VALUE;
		for (int i = 0; i < points.size() - 1; i++) {
			LatLng a = points.get(i);
			LatLng b = points.get(i + 1);
			double added = DistanceUtil.getDistance(a, newPoint) + DistanceUtil.getDistance(newPoint, b)
					- DistanceUtil.getDistance(a, b);
			if (added < best) {
				best = added;
				index = i + 1;
			}
		}
		points.add(index, newPoint);
	}
}
