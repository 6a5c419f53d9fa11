/*
 * Carries one group number string, which stays null until setGroupNo is called.
 */
package com.talvirio.lpcy.eventbusEntity;

/**
 * 退出组队的EventBus
 */
public class QuitGroupEvent {
	private String groupNo;

	public String getGroupNo() {
		return groupNo;
	}

	public void setGroupNo(String groupNo) {
		this.groupNo = groupNo;
	}
	
}
