/*
 * Mutable holder for a return code, a message and line_data, a single String.
 */
package com.talvirio.lpcy.vo;

public class GetRecordDetailResultVo {
	private String ret_code;
	private String ret_msg;
	private String line_data;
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
	public String getLine_data() {
		return line_data;
	}
	public void setLine_data(String line_data) {
		this.line_data = line_data;
	}
}
