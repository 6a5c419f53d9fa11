package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

// Stand-in for the Baidu map SDK's Polyline: a line through points.
public final class Polyline extends Overlay {
	private final List<LatLng> mPoints;
	private final int mColor;
	private final int mWidth;

	Polyline(List<LatLng> points, int color, int width) {
		mPoints = points;
		mColor = color;
		mWidth = width;
	}

	public List<LatLng> getPoints() {
		return mPoints;
	}

	@Override
	void draw(Canvas canvas, Projection projection, Paint paint, Context context) {
		Path path = new Path();
		for (int i = 0; i < mPoints.size(); i++) {
			PointF p = projection.toScreen(mPoints.get(i));
			if (i == 0) {
				path.moveTo(p.x, p.y);
			} else {
				path.lineTo(p.x, p.y);
			}
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(mWidth);
		paint.setColor(mColor);
		canvas.drawPath(path, paint);
	}
}
