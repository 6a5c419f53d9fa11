/*
 * Mutable holder with the same fields as AddGroupResultVo: return code and message strings,
 * group_no_hx, group_no, a secret, a name and a member count.
 */
package com.talvirio.lpcy.vo;

public class CreateGroupResultVo {
	/**
	 * A String, so codes are compared as text.
	 */
	private String ret_code;
	private String ret_msg;
	private String group_no_hx;
	private String group_secret;
	private String name;
	/**
	 * A primitive int, so 0 when unset.
	 */
	private int user_count;
	private String group_no;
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
	public String getGroup_no_hx() {
		return group_no_hx;
	}
	public void setGroup_no_hx(String group_no_hx) {
		this.group_no_hx = group_no_hx;
	}
	public String getGroup_secret() {
		return group_secret;
	}
	public void setGroup_secret(String group_secret) {
		this.group_secret = group_secret;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getUser_count() {
		return user_count;
	}
	public void setUser_count(int user_count) {
		this.user_count = user_count;
	}
	public String getGroup_no() {
		return group_no;
	}
	public void setGroup_no(String group_no) {
		this.group_no = group_no;
	}
}
