/*
 * Carries a list of LatLng points that starts empty. setRecordList replaces the list reference
 * rather than copying its contents.
 */
package com.talvirio.lpcy.eventbusEntity;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class ServiceRecordToViewEvent {
	
	private List<LatLng> recordList = new ArrayList<LatLng>();

	public List<LatLng> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<LatLng> recordList) {
		this.recordList = recordList;
	}

}
