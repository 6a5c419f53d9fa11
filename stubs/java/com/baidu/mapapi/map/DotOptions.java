package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

// Stand-in for the Baidu map SDK's DotOptions.
public final class DotOptions extends OverlayOptions {
	private LatLng mCenter;
	private int mColor = 0xFF000000;
	private int mRadius = 5;

	public DotOptions center(LatLng center) {
		mCenter = center;
		return this;
	}

	public DotOptions color(int color) {
		mColor = color;
		return this;
	}

	public DotOptions radius(int radius) {
		mRadius = radius;
		return this;
	}

	@Override
	Overlay getOverlay() {
		if (mCenter == null) {
			throw new IllegalStateException("a dot needs its center");
		}
		return new Dot(mCenter, mColor, mRadius);
	}
}
