/*
 * Carries a location result: a return code and message plus per-user longitude and latitude
 * entries.
 */
package com.talvirio.lpcy.vo;

import java.util.ArrayList;
import java.util.List;

public class GetLocationResultVo {

	public String ret_code;
	public String ret_msg;
	/**
	 * Starts empty, so it is non-null unless reassigned.
	 */
	public List<Data_list> data_list = new ArrayList<Data_list>();

	/**
	 * Non-static inner class, so each entry needs an enclosing result instance.
	 */
	public class Data_list {

		public Integer user_id;
		public String longitude;// 经度
		public String latitude;// 纬度
	}

}
