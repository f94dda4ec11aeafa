package com.dk.mp.core.entity;

/**
 * 登录结果
 */
public class Login {
	private String error;	// 错误信息,为null时登录成功
	private User user;	// 用户

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
