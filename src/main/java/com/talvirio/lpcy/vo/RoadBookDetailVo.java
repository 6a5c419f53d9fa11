/*
 * Result bean for one road book: a return code and message, fields such as name, user_id, status,
 * create_date and support_num, a head_img and nickname, and two nested lists. Data_list holds
 * coordinate pairs and Img_list holds image URL and description pairs. Every accessor is a plain
 * read or write of its field.
 */
package com.talvirio.lpcy.vo;

import java.util.ArrayList;
import java.util.List;

public class RoadBookDetailVo {
	private String ret_code;
	private String ret_msg;
	/**
	 * Only roadbook_id is a boxed Integer, so unlike the int fields it reads null rather than 0
	 * when never set.
	 */
	private Integer roadbook_id;
	/**
	 * Both lists start empty, so a fresh bean returns non-null lists; the setters replace the
	 * reference and the getters hand back the live list itself.
	 */
	private List<Data_list> data_list = new ArrayList<Data_list>();
	private String head_img;
	private String nickname;
	private String create_date;
	private int support_num;
	private List<Img_list> img_list = new ArrayList<Img_list>();
	private String name;
	private int user_id;
	private int status;
	/**
	 * is_collection, is_support and status are plain ints that read 0 until set.
	 */
	private int is_collection;
	private int is_support;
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
	public Integer getRoadbook_id() {
		return roadbook_id;
	}
	public void setRoadbook_id(Integer roadbook_id) {
		this.roadbook_id = roadbook_id;
	}
	public List<Data_list> getData_list() {
		return data_list;
	}
	public void setData_list(List<Data_list> data_list) {
		this.data_list = data_list;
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
	public String getCreate_date() {
		return create_date;
	}
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
	public int getSupport_num() {
		return support_num;
	}
	public void setSupport_num(int support_num) {
		this.support_num = support_num;
	}
	public List<Img_list> getImg_list() {
		return img_list;
	}
	public void setImg_list(List<Img_list> img_list) {
		this.img_list = img_list;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getIs_collection() {
		return is_collection;
	}
	public void setIs_collection(int is_collection) {
		this.is_collection = is_collection;
	}
	public int getIs_support() {
		return is_support;
	}
	public void setIs_support(int is_support) {
		this.is_support = is_support;
	}

	/**
	 * One point in data_list, with latitude and longitude kept as Strings, so a caller must parse
	 * them before using them as numbers.
	 */
	public static class Data_list {
		private String latitude;
		private String longitude;
		public String getLatitude() {
			return latitude;
		}
		public void setLatitude(String latitude) {
			this.latitude = latitude;
		}
		public String getLongitude() {
			return longitude;
		}
		public void setLongitude(String longitude) {
			this.longitude = longitude;
		}
	}

	/**
	 * One image entry pairing an img_url with its img_desc text; both read null until set.
	 */
	public static class Img_list {
		private String img_url;
		private String img_desc;
		public String getImg_url() {
			return img_url;
		}
		public void setImg_url(String img_url) {
			this.img_url = img_url;
		}
		public String getImg_desc() {
			return img_desc;
		}
		public void setImg_desc(String img_desc) {
			this.img_desc = img_desc;
		}
	}
}
