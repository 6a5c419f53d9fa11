/*
 * Plain bean for a request reporting one position: the caller's version, user id and token, plus
 * latitude and longitude held as Strings, so the bean does no numeric or range checking of the
 * coordinates.
 */
package com.talvirio.lpcy.vo;

public class SendLocationRequestVo {
	private String version;
	private int user_id;
	private String token;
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
