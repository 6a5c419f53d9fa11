package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre or of zoom.
public final class MapStatusUpdate {
	private final LatLng mTarget;
	private final float mZoom;

	MapStatusUpdate(LatLng target, float zoom) {
		mTarget = target;
		mZoom = zoom;
	}

	MapStatus applyTo(MapStatus status) {
		LatLng target = mTarget != null ? mTarget : status.target;
		float zoom = Float.isNaN(mZoom) ? status.zoom : Math.max(3f, Math.min(21f, mZoom));
		return new MapStatus(target, zoom);
	}
}
