/*
 * Serializable holder for version, user id and token, a latitude and longitude, a list of numbered
 * points, a distance, a name and a list of numbered images. Each of the two nested static classes
 * describes one list element. They are Serializable as well, because list elements must be
 * Serializable for the lists to serialize.
 */
package com.talvirio.lpcy.vo;

import java.io.Serializable;
import java.util.List;

public class CreateRoadBookRequstVo implements Serializable {
	private String version;
	private int user_id;
	private String token;
	/**
	 * Coordinates are kept as strings, unlike distance, which is a float.
	 */
	private String latitude;
	private String longitude;
	/**
	 * Null until set; each element carries its own sequence number, and list order is not checked
	 * against it.
	 */
	private List<Data_list> data_list;
	/**
	 * A float that reads 0 when unset.
	 */
	private float distance;
	private String name;
	/**
	 * Null until set, like data_list.
	 */
	private List<Img_list> img_list;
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
	public List<Data_list> getData_list() {
		return data_list;
	}
	public void setData_list(List<Data_list> data_list) {
		this.data_list = data_list;
	}
	public float getDistance() {
		return distance;
	}
	public void setDistance(float distance) {
		this.distance = distance;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<Img_list> getImg_list() {
		return img_list;
	}
	public void setImg_list(List<Img_list> img_list) {
		this.img_list = img_list;
	}

	/**
	 * One route point: a sequence number plus latitude and longitude strings.
	 */
	public static class Data_list implements Serializable {
		private int sequence;
		private String latitude;
		private String longitude;
		public int getSequence() {
			return sequence;
		}
		public void setSequence(int sequence) {
			this.sequence = sequence;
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

	/**
	 * One image: a sequence number, a URL string and a description string.
	 */
	public static class Img_list implements Serializable {
		private int sequence;
		private String img_url;
		private String img_desc;
		public int getSequence() {
			return sequence;
		}
		public void setSequence(int sequence) {
			this.sequence = sequence;
		}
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
