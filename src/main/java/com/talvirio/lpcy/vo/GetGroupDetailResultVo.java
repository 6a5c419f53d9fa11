/*
 * Mutable holder for a return code and message, a group name and secret, a member list and an
 * optional roadbook_id.
 */
package com.talvirio.lpcy.vo;

import java.util.ArrayList;

public class GetGroupDetailResultVo {
	private String ret_code;
	private String ret_msg;
	private String name;
	private String group_secret;
	/**
	 * Starts as an empty list, so reading it gives null only after setUser_list(null).
	 */
	private ArrayList<UserList> user_list = new ArrayList<UserList>();
	/**
	 * An Integer, so it stays null when no value was set.
	 */
	private Integer roadbook_id;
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getGroup_secret() {
		return group_secret;
	}
	public void setGroup_secret(String group_secret) {
		this.group_secret = group_secret;
	}
	public ArrayList<UserList> getUser_list() {
		return user_list;
	}
	public void setUser_list(ArrayList<UserList> user_list) {
		this.user_list = user_list;
	}
	public Integer getRoadbook_id() {
		return roadbook_id;
	}
	public void setRoadbook_id(Integer roadbook_id) {
		this.roadbook_id = roadbook_id;
	}
}
