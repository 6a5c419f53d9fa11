/*
 * Result bean holding a return code and message plus a list of Data_list entries, each with a line
 * id, start and end times as Strings, a distance, a duration and an average speed.
 */
package com.talvirio.lpcy.vo;

import java.util.ArrayList;
import java.util.List;

public class RecordHistoryListResultVo {
	private String ret_code;
	private String ret_msg;
	/**
	 * Starts as an empty ArrayList, so a fresh bean returns a non-null empty list; setData_list
	 * replaces the reference, and passing null makes the getter return null.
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
	/**
	 * Returns the field itself, so adding to the returned list changes this bean.
	 */
	public List<Data_list> getData_list() {
		return data_list;
	}
	public void setData_list(List<Data_list> data_list) {
		this.data_list = data_list;
	}

	public static class Data_list {
		private int line_id;
		private String start_time;
		private String end_time;
		private int distance;
		private int duration;
		/**
		 * Only avg_speed is a float here; distance and duration are whole ints.
		 */
		private float avg_speed;
		public int getLine_id() {
			return line_id;
		}
		public void setLine_id(int line_id) {
			this.line_id = line_id;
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
		public int getDistance() {
			return distance;
		}
		public void setDistance(int distance) {
			this.distance = distance;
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
	}
}
