/*
 * Plain bean holding a sign-in result: a return code and message as Strings, plus a token and an
 * int user id, each with a direct getter and setter.
 */
package com.talvirio.lpcy.vo;

public class LoginResultVo {
	private String ret_code;
	private String ret_msg;
	private String token;
	private int user_id;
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
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
}
