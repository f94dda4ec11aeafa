package com.dk.mp.core.util;

import android.util.Log;

import com.dk.mp.util.Constants;

/**
 * 日志输出,调试模式下才输出
 */
public class Logger {
	private static final String TAG = "mp";

	/**
	 * 输出信息
	 * @param msg 信息
	 */
	public static void info(String msg) {
		if (Constants.DEBUG) {
			Log.i(TAG, msg);
		}
	}
}
