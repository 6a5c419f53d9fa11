/*
 * Holds a group id, a group name and a recording flag, each set through its own setter. Strings
 * left unset stay null, and the flag stays false.
 */
package com.talvirio.lpcy.eventbusEntity;

/**
 * 将记录状态和组队信息发送给service的event
 */
public class RecordToServiceEvent {
	private String groupId;

	private String groupName;

	private boolean isRecord;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public boolean isRecord() {
		return isRecord;
	}

	public void setRecord(boolean isRecord) {
		this.isRecord = isRecord;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

}
