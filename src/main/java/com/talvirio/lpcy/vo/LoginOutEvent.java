/*
 * Carries no data; only its type matters to a receiver.
 */
package com.talvirio.lpcy.vo;

/**
 * 退出登录事件
 */
public class LoginOutEvent {

	public LoginOutEvent() {
	}

}
