/*
 * Carries the name for creating a group. The no-argument constructor leaves the name null until
 * setGroupName is called.
 */
package com.talvirio.lpcy.vo;

import java.io.Serializable;

/**
 * 创建组群Vo
 */
public class GroupSaveVo implements Serializable {
	private String groupName;

	public GroupSaveVo(String groupName) {
		this.groupName = groupName;
	}

	public GroupSaveVo() {
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

}
