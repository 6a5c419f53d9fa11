/*
 * Mutable holder for version, user id and token plus a group name and group_no_hx, each with a
 * getter and setter.
 */
package com.talvirio.lpcy.vo;

public class CreateGroupRequestVo {
	private String version;
	/**
	 * A primitive int; an unset user id reads 0.
	 */
	private int user_id;
	private String token;
	private String name;
	private String group_no_hx;
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getGroup_no_hx() {
		return group_no_hx;
	}
	public void setGroup_no_hx(String group_no_hx) {
		this.group_no_hx = group_no_hx;
	}
}
