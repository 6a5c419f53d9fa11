/*
 * Overlay, location and status changes all end in refresh(), which asks the MapView to redraw.
 * addOverlay sets each overlay's mMap back-reference, and removal or clear() drops it. markerAt
 * scans from newest to oldest, so the last-added marker wins a tap.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays, the map status (centre, zoom),
// the rider's location data and the listeners; status changes call the status listener at once.
public class BaiduMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap bitmap);
	}

	private final MapView mMapView;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private MapStatus mStatus = new MapStatus(new LatLng(39.915, 116.404), 12);
	private final UiSettings mUiSettings = new UiSettings();
	boolean mMyLocationEnabled;
	MyLocationData mLocationData;
	MyLocationConfiguration mLocationConfig;
	OnMapClickListener mMapClickListener;
	OnMapStatusChangeListener mStatusListener;
	OnMapTouchListener mTouchListener;
	OnMarkerClickListener mMarkerClickListener;
	OnMarkerDragListener mMarkerDragListener;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.getOverlay();
		overlay.mMap = this;
		mOverlays.add(overlay);
		refresh();
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlay.mMap = null;
		mOverlays.remove(overlay);
		refresh();
	}

	public void clear() {
		for (Overlay overlay : mOverlays) {
			overlay.mMap = null;
		}
		mOverlays.clear();
		refresh();
	}

	// The overlays now on the map, oldest first.
	public List<Overlay> getOverlays() {
		return Collections.unmodifiableList(new ArrayList<Overlay>(mOverlays));
	}

	public MapStatus getMapStatus() {
		return mStatus;
	}

	public void setMapStatus(MapStatusUpdate update) {
		changeStatus(update.applyTo(mStatus));
	}

	/**
	 * Unlike the SDK, which animates over time, this applies the new status at once, exactly as
	 * setMapStatus does, with start, change and finish called synchronously.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		changeStatus(update.applyTo(mStatus));
	}

	private void changeStatus(MapStatus status) {
		statusChangeStart();
		statusChange(status);
		statusChangeFinish();
	}

	void statusChangeStart() {
		if (mStatusListener != null) {
			mStatusListener.onMapStatusChangeStart(mStatus);
		}
	}

	void statusChange(MapStatus status) {
		mStatus = status;
		refresh();
		if (mStatusListener != null) {
			mStatusListener.onMapStatusChange(status);
		}
	}

	void statusChangeFinish() {
		if (mStatusListener != null) {
			mStatusListener.onMapStatusChangeFinish(mStatus);
		}
	}

	public Projection getProjection() {
		return new Projection(mStatus, mMapView.getWidth(), mMapView.getHeight());
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
		refresh();
	}

	public void setMyLocationData(MyLocationData data) {
		mLocationData = data;
		refresh();
	}

	public MyLocationData getLocationData() {
		return mLocationData;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration config) {
		mLocationConfig = config;
		refresh();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mStatusListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mTouchListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		mMarkerDragListener = listener;
	}

	// Draws the map view into a bitmap and hands it over on the main thread.
	public void snapshot(final SnapshotReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mMapView.getWidth()),
						Math.max(1, mMapView.getHeight()), Bitmap.Config.ARGB_8888);
				mMapView.draw(new Canvas(bitmap));
				callback.onSnapshotReady(bitmap);
			}
		});
	}

	// The topmost marker whose icon covers the pixel, or null.
	Marker markerAt(float x, float y) {
		Projection projection = getProjection();
		for (int i = mOverlays.size() - 1; i >= 0; i--) {
			Overlay overlay = mOverlays.get(i);
			if (overlay instanceof Marker
					&& ((Marker) overlay).bounds(projection, mMapView.getContext()).contains(x, y)) {
				return (Marker) overlay;
			}
		}
		return null;
	}

	List<Overlay> overlays() {
		return mOverlays;
	}

	void refresh() {
		mMapView.invalidateMap();
	}
}
