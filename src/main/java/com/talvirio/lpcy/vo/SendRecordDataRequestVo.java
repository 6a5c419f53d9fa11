/*
 * Plain bean for a request that uploads one recording: version, user id and token, int distance,
 * calorile and duration, a float avg_speed, start and end times as Strings, and the recorded line
 * as a single line_data String. Every accessor reads or writes its field unchanged.
 */
package com.talvirio.lpcy.vo;

public class SendRecordDataRequestVo {
	private String version;
	private int user_id;
	private String token;
	private int distance;
	/**
	 * distance, calorile and duration are ints, so fractional values must be rounded or truncated
	 * before they are set; only avg_speed keeps a fraction.
	 */
	private int calorile;
	private int duration;
	private float avg_speed;
	private String start_time;
	private String end_time;
	/**
	 * line_data carries the whole line in one String, and the bean does not check its format.
	 */
	private String line_data;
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
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public int getCalorile() {
		return calorile;
	}
	public void setCalorile(int calorile) {
		this.calorile = calorile;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public float getAvg_speed() {
		return avg_speed;
	}
	public void setAvg_speed(float avg_speed) {
		this.avg_speed = avg_speed;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getLine_data() {
		return line_data;
	}
	public void setLine_data(String line_data) {
		this.line_data = line_data;
	}
}
