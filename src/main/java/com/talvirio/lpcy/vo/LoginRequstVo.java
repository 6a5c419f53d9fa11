/*
 * Plain bean for a sign-in request with eight fields, each with a getter and setter that copy the
 * value in or out unchanged. The bean itself checks nothing, not even a null or empty login_name
 * or password.
 */
package com.talvirio.lpcy.vo;

public class LoginRequstVo {
	private String version;
	private String login_name;
	private String password;
	/**
	 * user_source and platform are primitive ints, so an unset value reads 0 and cannot be told
	 * apart from an explicit 0; the String fields read null instead.
	 */
	private int user_source;
	private int platform;
	private String channel;
	private String nickname;
	private String head_img;
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getLogin_name() {
		return login_name;
	}
	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getUser_source() {
		return user_source;
	}
	public void setUser_source(int user_source) {
		this.user_source = user_source;
	}
	public int getPlatform() {
		return platform;
	}
	public void setPlatform(int platform) {
		this.platform = platform;
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getHead_img() {
		return head_img;
	}
	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}
}
