/*
 * Mutable holder for a version and a mobile number string, with no user id or token.
 */
package com.talvirio.lpcy.vo;

public class GetCodeRequestVo {
	private String version;
	private String mobile;
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
