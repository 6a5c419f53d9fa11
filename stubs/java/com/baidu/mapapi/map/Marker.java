package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

// Stand-in for the Baidu map SDK's Marker: an icon whose bottom centre sits at its position.
public final class Marker extends Overlay {
	private static final int DEFAULT_SIZE = 40;

	private LatLng mPosition;
	private final BitmapDescriptor mIcon;
	private final boolean mDraggable;

	Marker(LatLng position, BitmapDescriptor icon, boolean draggable) {
		mPosition = position;
		mIcon = icon;
		mDraggable = draggable;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public void setPosition(LatLng position) {
		if (position == null) {
			throw new IllegalArgumentException("marker's position can not be null");
		}
		mPosition = position;
		if (mMap != null) {
			mMap.refresh();
		}
	}

	public boolean isDraggable() {
		return mDraggable;
	}

	RectF bounds(Projection projection, Context context) {
		Bitmap bitmap = mIcon.getBitmap(context);
		boolean usable = bitmap != null && !bitmap.isRecycled();
		float w = usable ? bitmap.getWidth() : DEFAULT_SIZE;
		float h = usable ? bitmap.getHeight() : DEFAULT_SIZE;
		PointF p = projection.toScreen(mPosition);
		return new RectF(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
	}

	@Override
	void draw(Canvas canvas, Projection projection, Paint paint, Context context) {
		Bitmap bitmap = mIcon.getBitmap(context);
		RectF r = bounds(projection, context);
		// A bitmap only where it fits the canvas: the legacy bitmap drawing fails on one that sticks out.
		if (bitmap != null && !bitmap.isRecycled()
				&& new RectF(0, 0, canvas.getWidth(), canvas.getHeight()).contains(r)) {
			canvas.drawBitmap(bitmap, r.left, r.top, paint);
		} else {
			// Unlike the Baidu SDK, which draws the icon even when it crosses the map's edge, this
			// stub draws a red dot in its place, with a radius a third of the icon's width.
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFFE04040);
			canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 3, paint);
		}
	}
}
