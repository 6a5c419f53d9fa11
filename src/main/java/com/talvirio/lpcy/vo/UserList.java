/*
 * Each instance describes one user despite the class name: an int user_id plus head_img and
 * nickname Strings, with plain accessors.
 */
package com.talvirio.lpcy.vo;

public class UserList {
	private int user_id;
	private String head_img;
	private String nickname;
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getHead_img() {
		return head_img;
	}
	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
