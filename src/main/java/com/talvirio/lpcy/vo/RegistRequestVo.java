/*
 * Plain bean for a registration request: version, user_source, login_name, captcha, password,
 * nickname and operate_type, each with a direct getter and setter and no validation.
 */
package com.talvirio.lpcy.vo;

public class RegistRequestVo {
	private String version;
	private int user_source;
	private String login_name;
	private String captcha;
	private String password;
	private String nickname;
	/**
	 * user_source and operate_type are primitive ints and read 0 until set; the five String fields
	 * read null.
	 */
	private int operate_type;
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public int getUser_source() {
		return user_source;
	}
	public void setUser_source(int user_source) {
		this.user_source = user_source;
	}
	public String getLogin_name() {
		return login_name;
	}
	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}
	public String getCaptcha() {
		return captcha;
	}
	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getOperate_type() {
		return operate_type;
	}
	public void setOperate_type(int operate_type) {
		this.operate_type = operate_type;
	}
}
