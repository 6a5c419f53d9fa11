/*
 * Mutable holder for just the version, user id and token, each with a getter and setter.
 */
package com.talvirio.lpcy.vo;

public class GetAboutDataRequestVo {
	private String version;
	private int user_id;
	private String token;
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
}
