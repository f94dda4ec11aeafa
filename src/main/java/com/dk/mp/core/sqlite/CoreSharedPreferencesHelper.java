package com.dk.mp.core.sqlite;

import android.content.Context;
import android.content.SharedPreferences;

import com.dk.mp.core.entity.LoginMsg;

/**
 * 本地配置(SharedPreferences)
 */
public class CoreSharedPreferencesHelper {
	private static final String PREFS_NAME = "com.dk.mp.core";
	private static final String UID = "uid";
	private static final String PSW = "psw";
	private static final String IDSESSION = "idSession";
	private static final String USER_INFO = "user_info";

	private SharedPreferences preferences;

	public CoreSharedPreferencesHelper(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 取值
	 * @param key 键
	 * @return 值,没有时为null
	 */
	public String getValue(String key) {
		return preferences.getString(key, null);
	}

	/**
	 * 保存值
	 * @param key 键
	 * @param value 值
	 */
	public void setValue(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	/**
	 * 取保存的登录信息
	 * @return 登录信息,没有时为null
	 */
	public LoginMsg getLoginMsg() {
		String uid = getValue(UID);
		if (uid == null) {
			return null;
		}
		LoginMsg loginMsg = new LoginMsg();
		loginMsg.setUid(uid);
		loginMsg.setPsw(getValue(PSW));
		return loginMsg;
	}

	/**
	 * 保存登录信息
	 * @param uid 用户名
	 * @param psw 密码
	 */
	public void setLoginMsg(String uid, String psw) {
		preferences.edit().putString(UID, uid).putString(PSW, psw).commit();
	}

	public String getIdSession() {
		return getValue(IDSESSION);
	}

	public void setIdSession(String idSession) {
		setValue(IDSESSION, idSession);
	}

	/**
	 * 退出登录时清除用户信息
	 */
	public void cleanUser() {
		preferences.edit().remove(UID).remove(PSW).remove(IDSESSION).remove(USER_INFO).commit();
	}
}
