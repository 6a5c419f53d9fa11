package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

// Stand-in for the Baidu map SDK's MapView: a FrameLayout whose one child draws the overlays
// around the map target. Touches: a drag pans the map (status listener start/change/finish); a
// drag that starts on a draggable marker held for the long-press time drags the marker; a tap
// on a marker calls the marker click listener, elsewhere the map click listener. The map touch
// listener sees every event.
public class MapView extends FrameLayout {
	private BaiduMap mMap;
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private float mLastY;
	private boolean mDragging;
	private Marker mDownMarker;
	private Marker mDragMarker;

	public MapView(Context context) {
		super(context);
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mMap = new BaiduMap(this);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		addView(new MapSurface(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public BaiduMap getMap() {
		return mMap;
	}

	/**
	 * Both lifecycle hooks do nothing in this stub, unlike the SDK's MapView, which resumes and
	 * pauses its map rendering in them.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		mMap.clear();
	}

	void invalidateMap() {
		if (getChildCount() > 0) {
			getChildAt(0).invalidate();
		}
	}

	/**
	 * Only one-finger drags and taps act here; the SDK's map also zooms by pinch and double tap.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (mMap.mTouchListener != null) {
			mMap.mTouchListener.onTouch(event);
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			mDownY = mLastY = y;
			mDragging = false;
			mDragMarker = null;
			mDownMarker = mMap.markerAt(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				if (Math.hypot(x - mDownX, y - mDownY) < mTouchSlop) {
					break;
				}
				mDragging = true;
				if (mDownMarker != null && mDownMarker.isDraggable()
						&& event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
					mDragMarker = mDownMarker;
					if (mMap.mMarkerDragListener != null) {
						mMap.mMarkerDragListener.onMarkerDragStart(mDragMarker);
					}
				} else {
					mMap.statusChangeStart();
				}
			}
			if (mDragMarker != null) {
				mDragMarker.setPosition(mMap.getProjection().fromScreen(x, y));
				if (mMap.mMarkerDragListener != null) {
					mMap.mMarkerDragListener.onMarkerDrag(mDragMarker);
				}
			} else {
				LatLng target = mMap.getProjection().fromScreen(getWidth() / 2f - (x - mLastX),
						getHeight() / 2f - (y - mLastY));
				mMap.statusChange(new MapStatus(target, mMap.getMapStatus().zoom));
			}
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				if (mDragMarker != null) {
					if (mMap.mMarkerDragListener != null) {
						mMap.mMarkerDragListener.onMarkerDragEnd(mDragMarker);
					}
				} else {
					mMap.statusChangeFinish();
				}
			} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				if (mDownMarker != null && mMap.mMarkerClickListener != null) {
					mMap.mMarkerClickListener.onMarkerClick(mDownMarker);
				} else if (mMap.mMapClickListener != null) {
					mMap.mMapClickListener.onMapClick(mMap.getProjection().fromScreen(x, y));
				}
			}
			mDragging = false;
			mDragMarker = null;
			mDownMarker = null;
			break;
		}
		super.dispatchTouchEvent(event);
		return true;
	}

	private class MapSurface extends View {
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		MapSurface(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(0xFFF2EFE9);
			Projection projection = mMap.getProjection();
			for (Overlay overlay : mMap.overlays()) {
				overlay.draw(canvas, projection, mPaint, getContext());
			}
			if (mMap.mMyLocationEnabled && mMap.mLocationData != null) {
				MyLocationData data = mMap.mLocationData;
				PointF p = projection.toScreen(new LatLng(data.latitude, data.longitude));
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(0xFF2080F0);
				canvas.drawCircle(p.x, p.y, 10, mPaint);
			}
		}
	}
}
