/*
 * Mutable holder for version, user id, token and an int line_id, each with a getter and setter.
 */
package com.talvirio.lpcy.vo;

public class GetRecordDetailRequestVo {
	private String version;
	private int user_id;
	private String token;
	/**
	 * A primitive int, so 0 when unset.
	 */
	private int line_id;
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
	public int getLine_id() {
		return line_id;
	}
	public void setLine_id(int line_id) {
		this.line_id = line_id;
	}
}
