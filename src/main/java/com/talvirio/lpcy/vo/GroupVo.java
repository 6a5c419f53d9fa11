/*
 * Pairs a group name with its member count. The only constructor takes both values, so neither can
 * be skipped when creating one.
 */
package com.talvirio.lpcy.vo;

public class GroupVo {
	private String groupName;
	/**
	 * No check is made, so zero or negative counts are accepted.
	 */
	private int numberOfGroupPeople;

	public GroupVo(String groupName, int numberOfGroupPeople) {
		this.groupName = groupName;
		this.numberOfGroupPeople = numberOfGroupPeople;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getNumberOfGroupPeople() {
		return numberOfGroupPeople;
	}

	public void setNumberOfGroupPeople(int numberOfGroupPeople) {
		this.numberOfGroupPeople = numberOfGroupPeople;
	}

}
