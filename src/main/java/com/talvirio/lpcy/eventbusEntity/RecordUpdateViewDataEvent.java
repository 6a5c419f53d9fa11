/*
 * Holds one mutable flag, which is false until setNeedData changes it.
 */
package com.talvirio.lpcy.eventbusEntity;

/**
 * 更新视图上的数据event
 */
public class RecordUpdateViewDataEvent {

	/**
	 * 表示是否需要数据
	 */
	private boolean needData;

	public boolean isNeedData() {
		return needData;
	}

	public void setNeedData(boolean needData) {
		this.needData = needData;
	}

}
