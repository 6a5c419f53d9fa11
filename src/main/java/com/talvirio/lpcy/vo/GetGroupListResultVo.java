/*
 * Mutable holder for a return code, a message and a list of GroupList entries.
 */
package com.talvirio.lpcy.vo;

import java.util.ArrayList;
import java.util.List;

public class GetGroupListResultVo {
	private String ret_code;
	private String ret_msg;
	/**
	 * Empty by default, so it is null only if set to null.
	 */
	private List<GroupList> group_list = new ArrayList<GroupList>();
	public String getRet_code() {
		return ret_code;
	}
	public void setRet_code(String ret_code) {
		this.ret_code = ret_code;
	}
	public String getRet_msg() {
		return ret_msg;
	}
	public void setRet_msg(String ret_msg) {
		this.ret_msg = ret_msg;
	}
	public List<GroupList> getGroup_list() {
		return group_list;
	}
	public void setGroup_list(List<GroupList> group_list) {
		this.group_list = group_list;
	}
}
