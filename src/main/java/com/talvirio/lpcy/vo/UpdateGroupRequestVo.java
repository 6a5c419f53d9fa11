/*
 * Plain bean for a request carrying a group_no and a name together with the caller's version, user
 * id and token; both Strings read null until set.
 */
package com.talvirio.lpcy.vo;

public class UpdateGroupRequestVo {
	private String version;
	private int user_id;
	private String token;
	private String group_no;
	private String name;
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
	public String getGroup_no() {
		return group_no;
	}
	public void setGroup_no(String group_no) {
		this.group_no = group_no;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
