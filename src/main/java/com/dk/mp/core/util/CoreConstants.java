package com.dk.mp.core.util;

import android.os.Environment;

/**
 * 公共常量
 */
public class CoreConstants {
	private static final String BASEPATH = Environment.getExternalStorageDirectory().getPath() + "/mp/";

	/**
	 * 安装包下载目录
	 */
	public static String DOWNLOADPATH = BASEPATH + "download/";

	/**
	 * 应用下载二维码图片
	 */
	public static String APKIMAGE = BASEPATH + "apk.png";
}
