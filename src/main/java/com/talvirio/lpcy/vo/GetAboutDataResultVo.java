/*
 * Holds an about-page result: a return code and message, plus contact strings for a microblog
 * account, an official QQ group and a WeChat public account, and a free info text. Every field is
 * a String that stays null until its setter is called.
 */
package com.talvirio.lpcy.vo;

public class GetAboutDataResultVo {
	private String wb;// 微博
	/**
	 * The code is text, so compare it with equals rather than ==.
	 */
	private String ret_code;// 返回代码
	private String ret_msg;// 返回说明
	private String qq_group;// 官方QQ群
	private String wx_public;// 微信公众号
	private String info;// 说明

	public String getWb() {
		return wb;
	}

	public void setWb(String wb) {
		this.wb = wb;
	}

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

	public String getQq_group() {
		return qq_group;
	}

	public void setQq_group(String qq_group) {
		this.qq_group = qq_group;
	}

	public String getWx_public() {
		return wx_public;
	}

	public void setWx_public(String wx_public) {
		this.wx_public = wx_public;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

}
