package com.dk.mp.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 广播工具
 */
public class BroadcastUtil {

	/**
	 * 发送广播
	 * @param context
	 * @param action 广播action
	 */
	public static void sendBroadcast(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * 注册广播
	 * @param context
	 * @param receiver 接收者
	 * @param action 广播action
	 */
	public static void registerReceiver(Context context, BroadcastReceiver receiver, String action) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(action);
		context.registerReceiver(receiver, filter);
	}

	/**
	 * 注销广播
	 * @param context
	 * @param receiver 接收者
	 */
	public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
		context.unregisterReceiver(receiver);
	}
}
