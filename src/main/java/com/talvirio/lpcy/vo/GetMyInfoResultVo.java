/*
 * Serializable holder for a return code and message plus profile fields: head image, nickname,
 * sex, province, city, height and weight, each with a getter and setter.
 */
package com.talvirio.lpcy.vo;

import java.io.Serializable;

public class GetMyInfoResultVo implements Serializable {
	private String ret_code;
	private String ret_msg;
	private String head_img;
	private String nickname;
	/**
	 * A primitive int, so an unset sex reads 0.
	 */
	private int sex;
	private String province;
	private String city;
	/**
	 * height and weight are Integer objects, so either can be null when no value was set.
	 */
	private Integer height;
	private Integer weight;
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
