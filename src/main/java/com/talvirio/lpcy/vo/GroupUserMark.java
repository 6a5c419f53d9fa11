/*
 * Links a user id to the map Marker for that user and a Bitmap kept with it. It only holds
 * references and does not remove the marker or free the bitmap.
 */
package com.talvirio.lpcy.vo;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.Marker;

public class GroupUserMark {
	private Integer user_id;
	private Marker marker;
	private Bitmap markerBitmap;

	public Integer getUser_id() {
		return user_id;
	}

	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}

	public Marker getMarker() {
		return marker;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	public Bitmap getMarkerBitmap() {
		return markerBitmap;
	}

	public void setMarkerBitmap(Bitmap markerBitmap) {
		this.markerBitmap = markerBitmap;
	}

}
