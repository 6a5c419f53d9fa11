package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

// Stand-in for the Baidu map SDK's Dot: a filled circle of a pixel radius.
public final class Dot extends Overlay {
	private final LatLng mCenter;
	private final int mColor;
	private final int mRadius;

	Dot(LatLng center, int color, int radius) {
		mCenter = center;
		mColor = color;
		mRadius = radius;
	}

	@Override
	void draw(Canvas canvas, Projection projection, Paint paint, Context context) {
		PointF p = projection.toScreen(mCenter);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(mColor);
		canvas.drawCircle(p.x, p.y, mRadius, paint);
	}
}
