/*
 * Plain bean for a request holding three int codes, type, operate_type and relation_id, besides
 * the caller's version, user id and token. The bean only stores them, so each code's meaning is
 * set by whoever builds or reads it.
 */
package com.talvirio.lpcy.vo;

public class SupportRequestVo {
	private String version;
	private int user_id;
	private String token;
	private int type;
	private int operate_type;
	/**
	 * relation_id, like the other ints, reads 0 until set.
	 */
	private int relation_id;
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
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getOperate_type() {
		return operate_type;
	}
	public void setOperate_type(int operate_type) {
		this.operate_type = operate_type;
	}
	public int getRelation_id() {
		return relation_id;
	}
	public void setRelation_id(int relation_id) {
		this.relation_id = relation_id;
	}
}
