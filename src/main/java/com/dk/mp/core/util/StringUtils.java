package com.dk.mp.core.util;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 判断字符串不为空
	 * @param str 字符串
	 * @return null或""时返回false
	 */
	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}

	/**
	 * null转为""
	 * @param str 字符串
	 * @return 字符串
	 */
	public static String checkEmpty(String str) {
		if (str == null) {
			return "";
		}
		return str;
	}
}
