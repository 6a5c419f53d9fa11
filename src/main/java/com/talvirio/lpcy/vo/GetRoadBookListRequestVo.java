/*
 * Mutable holder for version, user id and token, an int type, the paging ints page_size and
 * page_num, a refresh_time string and a latitude and longitude as strings.
 */
package com.talvirio.lpcy.vo;

public class GetRoadBookListRequestVo {
	private String version;
	private int user_id;
	private String token;
	/**
	 * type, page_size and page_num are ints, so each reads 0 until set.
	 */
	private int type;
	private int page_size;
	private int page_num;
	/**
	 * Kept as a String, and no format is checked here.
	 */
	private String refresh_time;
	private String latitude;
	private String longitude;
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
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getPage_size() {
		return page_size;
	}
	public void setPage_size(int page_size) {
		this.page_size = page_size;
	}
	public int getPage_num() {
		return page_num;
	}
	public void setPage_num(int page_num) {
		this.page_num = page_num;
	}
	public String getRefresh_time() {
		return refresh_time;
	}
	public void setRefresh_time(String refresh_time) {
		this.refresh_time = refresh_time;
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
}
