/*
 * Mutable holder for a version string, a numeric user id, a token, an int join_way and a string
 * join_no, each with a getter and setter.
 */
package com.talvirio.lpcy.vo;

public class AddGroupRequestVo {
	private String version;
	private int user_id;
	private String token;
	/**
	 * A primitive int, so it reads 0 until set.
	 */
	private int join_way;
	private String join_no;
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
	public int getJoin_way() {
		return join_way;
	}
	public void setJoin_way(int join_way) {
		this.join_way = join_way;
	}
	public String getJoin_no() {
		return join_no;
	}
	public void setJoin_no(String join_no) {
		this.join_no = join_no;
	}
}
