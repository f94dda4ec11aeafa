/*
 * Launches an installed app by asking the package manager for its launch intent and starting that
 * intent from the given activity.
 */
package com.dk.mp.core.app;

import android.app.Activity;
import android.content.Intent;

/**
 * 本地应用管理
 */
public class ApkManager {

	/**
	 * 启动已安装的应用
	 * @param context
	 * @param packageName 包名
	 */
	public static void startApkActivity(Activity context, String packageName) {
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launcher activity.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		context.startActivity(intent);
	}
}
