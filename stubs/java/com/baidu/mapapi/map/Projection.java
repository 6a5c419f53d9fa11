package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

// Stand-in for the Baidu map SDK's Projection: the map target sits at the view centre and one
// pixel spans 2^(18 - zoom) metres.
public final class Projection {
	private static final double METRES_PER_DEGREE = 6371000 * Math.PI / 180;

	private final MapStatus mStatus;
	private final float mCenterX;
	private final float mCenterY;

	Projection(MapStatus status, int width, int height) {
		mStatus = status;
		mCenterX = width / 2f;
		mCenterY = height / 2f;
	}

	public LatLng fromScreenLocation(Point point) {
		return fromScreen(point.x, point.y);
	}

	/**
	 * A flat local approximation; the SDK's Projection works through the map's Mercator
	 * coordinates.
	 */
	LatLng fromScreen(float x, float y) {
		double mpp = metresPerPixel();
		double lat = mStatus.target.latitude - (y - mCenterY) * mpp / METRES_PER_DEGREE;
		double lng = mStatus.target.longitude
				+ (x - mCenterX) * mpp / (METRES_PER_DEGREE * Math.cos(Math.toRadians(mStatus.target.latitude)));
		return new LatLng(lat, lng);
	}

	PointF toScreen(LatLng latLng) {
		double mpp = metresPerPixel();
		double x = mCenterX + (latLng.longitude - mStatus.target.longitude)
				* METRES_PER_DEGREE * Math.cos(Math.toRadians(mStatus.target.latitude)) / mpp;
		double y = mCenterY - (latLng.latitude - mStatus.target.latitude) * METRES_PER_DEGREE / mpp;
		return new PointF((float) x, (float) y);
	}

	private double metresPerPixel() {
		return Math.pow(2, 18 - mStatus.zoom);
	}
}
