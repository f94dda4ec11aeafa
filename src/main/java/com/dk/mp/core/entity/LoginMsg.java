package com.dk.mp.core.entity;

/**
 * 保存的登录信息
 */
public class LoginMsg {
	private String uid;	// 用户名
	private String psw;	// 密码

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPsw() {
		return psw;
	}

	public void setPsw(String psw) {
		this.psw = psw;
	}
}
