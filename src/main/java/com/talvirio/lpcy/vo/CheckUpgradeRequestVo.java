/*
 * Holds the three values sent for an upgrade check: a text version, a numeric client version and a
 * platform code, each set and read through plain accessors.
 */
package com.talvirio.lpcy.vo;

public class CheckUpgradeRequestVo {
	private String version;
	/**
	 * A primitive float, so it reads as 0 when never set, while platform stays null.
	 */
	private float version_client;
	private Integer platform;
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public float getVersion_client() {
		return version_client;
	}
	public void setVersion_client(float version_client) {
		this.version_client = version_client;
	}
	public Integer getPlatform() {
		return platform;
	}
	public void setPlatform(Integer platform) {
		this.platform = platform;
	}
}
