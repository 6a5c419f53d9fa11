/*
 * Mutable holder for a return code and message, a new version number, a description and a download
 * URL, each with a getter and setter.
 */
package com.talvirio.lpcy.vo;

public class CheckUpgradeResultVo {
	private String ret_code;
	private String ret_msg;
	/**
	 * Stored as a float, so it holds a single decimal number and reads 0 until set.
	 */
	private float version_new;
	private String desc;
	private String download_url;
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
	public float getVersion_new() {
		return version_new;
	}
	public void setVersion_new(float version_new) {
		this.version_new = version_new;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getDownload_url() {
		return download_url;
	}
	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}
}
