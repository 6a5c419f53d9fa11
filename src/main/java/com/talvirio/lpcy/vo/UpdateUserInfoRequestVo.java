/*
 * Plain bean for a profile-update request: version, user id and token, then head_img, nickname,
 * sex, province, city, height and weight, each with a direct getter and setter.
 */
package com.talvirio.lpcy.vo;

public class UpdateUserInfoRequestVo {
	private String version;
	private int user_id;
	private String token;
	private String head_img;
	private String nickname;
	/**
	 * sex is a primitive int and reads 0 when unset, so 0 and "not given" look the same.
	 */
	private int sex;
	private String province;
	private String city;
	/**
	 * height and weight are boxed Integers, so unlike sex they can be null for "not set"; unboxing
	 * a null into an int throws NullPointerException.
	 */
	private Integer height;
	private Integer weight;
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
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public Integer getHeight() {
		return height;
	}
	public void setHeight(Integer height) {
		this.height = height;
	}
	public Integer getWeight() {
		return weight;
	}
	public void setWeight(Integer weight) {
		this.weight = weight;
	}
}
