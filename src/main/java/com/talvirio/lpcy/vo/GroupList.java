/*
 * Describes one group: its code, join password, icon address, name, member count and a second
 * group code. It is Serializable, so a whole instance can be stored or passed on. Accessors copy
 * values in and out without any checks.
 */
package com.talvirio.lpcy.vo;

import java.io.Serializable;

public class GroupList implements Serializable{

	private String group_no;// 组群码
	private String group_secret;// 加入组群密码
	private String group_img;// 组群图标地址
	private String name;// 组群名称
	/**
	 * A primitive int, so an unset count reads as 0, not null.
	 */
	private int user_count;// 成员数量
	/**
	 * Kept apart from group_no; nothing here ties the two codes together.
	 */
	private String group_no_hx;// 环信组群码

	public String getGroup_no() {
		return group_no;
	}

	public void setGroup_no(String group_no) {
		this.group_no = group_no;
	}

	public String getGroup_secret() {
		return group_secret;
	}

	public void setGroup_secret(String group_secret) {
		this.group_secret = group_secret;
	}

	public String getGroup_img() {
		return group_img;
	}

	public void setGroup_img(String group_img) {
		this.group_img = group_img;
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

	public String getGroup_no_hx() {
		return group_no_hx;
	}

	public void setGroup_no_hx(String group_no_hx) {
		this.group_no_hx = group_no_hx;
	}

}
