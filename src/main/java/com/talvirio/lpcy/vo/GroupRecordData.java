/*
 * Holds a group recording in memory: an imported road-book track as map LatLng points, recorded
 * point sequences, and the time recording started. Both lists start empty, so getters return
 * non-null lists unless a setter is given null.
 */
package com.talvirio.lpcy.vo;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupRecordData implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<LatLng> importRoadBookData = new ArrayList<>();
	/**
	 * Each inner list is a separate sequence of points.
	 */
	private List<List<LatLng>> recordDatas = new ArrayList<>();
	private long startRecordTime;

	/**
	 * Returns the stored list itself, so a caller who adds points changes this object directly.
	 */
	public List<LatLng> getImportRoadBookData() {
		return importRoadBookData;
	}

	public void setImportRoadBookData(List<LatLng> importRoadBookData) {
		this.importRoadBookData = importRoadBookData;
	}

	public List<List<LatLng>> getRecordDatas() {
		return recordDatas;
	}

	public void setRecordDatas(List<List<LatLng>> recordDatas) {
		this.recordDatas = recordDatas;
	}

	public long getStartRecordTime() {
		return startRecordTime;
	}

	public void setStartRecordTime(long startRecordTime) {
		this.startRecordTime = startRecordTime;
	}

}
