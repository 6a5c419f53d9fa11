package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

// Stand-in for the Baidu map SDK's Overlay: something drawn on the map until removed.
public abstract class Overlay {
	BaiduMap mMap;

	public void remove() {
		if (mMap != null) {
			mMap.removeOverlay(this);
		}
	}

	abstract void draw(Canvas canvas, Projection projection, Paint paint, Context context);
}
