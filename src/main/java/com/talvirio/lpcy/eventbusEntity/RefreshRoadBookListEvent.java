/*
 * Wraps one int refresh type, given in the constructor and changeable later through its setter.
 * Its allowed values are not defined here.
 */
package com.talvirio.lpcy.eventbusEntity;

/**
 * 刷新路书列表event
 */
public class RefreshRoadBookListEvent {
	
	private int roadBookRefreshType;
	
	public RefreshRoadBookListEvent(int roadBookRefreshType){
		this.roadBookRefreshType = roadBookRefreshType;
	}

	public int getRoadBookRefreshType() {
		return roadBookRefreshType;
	}

	public void setRoadBookRefreshType(int roadBookRefreshType) {
		this.roadBookRefreshType = roadBookRefreshType;
	}

}
