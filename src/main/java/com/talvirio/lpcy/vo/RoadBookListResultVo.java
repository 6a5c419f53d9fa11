/*
 * Result bean for a paged list: a return code and message, a refresh_time String, a page_count and
 * a list of Data_list entries. Each entry carries a roadbook_id, first_img, support_num, name,
 * latitude and longitude as Strings, a float distance and an is_support flag. Accessors copy
 * values directly.
 */
package com.talvirio.lpcy.vo;

import java.util.ArrayList;
import java.util.List;

public class RoadBookListResultVo {
	private String ret_code;
	private String ret_msg;
	/**
	 * refresh_time is kept as an opaque String; this bean never parses it.
	 */
	private String refresh_time;
	/**
	 * page_count is a primitive int, so an unset value reads 0.
	 */
	private int page_count;
	/**
	 * Starts empty rather than null; the getter returns the live list, so a caller that appends to
	 * it changes this bean.
	 */
	private List<Data_list> data_list = new ArrayList<Data_list>();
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
	public String getRefresh_time() {
		return refresh_time;
	}
	public void setRefresh_time(String refresh_time) {
		this.refresh_time = refresh_time;
	}
	public int getPage_count() {
		return page_count;
	}
	public void setPage_count(int page_count) {
		this.page_count = page_count;
	}
	public List<Data_list> getData_list() {
		return data_list;
	}
	public void setData_list(List<Data_list> data_list) {
		this.data_list = data_list;
	}

	public static class Data_list {
		private int roadbook_id;
		private String first_img;
		private int support_num;
		private String name;
		private String latitude;
		private String longitude;
		/**
		 * Here distance is a float, while RecordHistoryListResultVo.Data_list keeps distance as an
		 * int.
		 */
		private float distance;
		private int is_support;
		public int getRoadbook_id() {
			return roadbook_id;
		}
		public void setRoadbook_id(int roadbook_id) {
			this.roadbook_id = roadbook_id;
		}
		public String getFirst_img() {
			return first_img;
		}
		public void setFirst_img(String first_img) {
			this.first_img = first_img;
		}
		public int getSupport_num() {
			return support_num;
		}
		public void setSupport_num(int support_num) {
			this.support_num = support_num;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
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
		public float getDistance() {
			return distance;
		}
		public void setDistance(float distance) {
			this.distance = distance;
		}
		public int getIs_support() {
			return is_support;
		}
		public void setIs_support(int is_support) {
			this.is_support = is_support;
		}
	}
}
