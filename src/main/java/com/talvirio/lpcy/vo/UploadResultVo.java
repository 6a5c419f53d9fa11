/*
 * Result bean for an upload: a return code and message plus the file_url String, which reads null
 * until set.
 */
package com.talvirio.lpcy.vo;

public class UploadResultVo {
	private String ret_code;
	private String ret_msg;
	private String file_url;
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
	public String getFile_url() {
		return file_url;
	}
	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}
}
