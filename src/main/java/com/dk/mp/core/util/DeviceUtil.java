package com.dk.mp.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

/**
 * 设备相关工具
 */
public class DeviceUtil {

	private static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	/**
	 * 检查网络是否已连接
	 * @param context
	 * @return 已连接返回true
	 */
	public static boolean checkNet(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 检查网络是否可用(已连接或正在连接)
	 * @param context
	 * @return 可用返回true
	 */
	public static boolean checkNet2(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return info != null && info.isConnectedOrConnecting();
	}

	/**
	 * 访问方式:wifi,mobile,无网络时为none
	 * @param context
	 * @return 访问方式
	 */
	public static String getVisitMode(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		if (info == null) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		return "mobile";
	}

	/**
	 * 检查应用是否安装
	 * @param context
	 * @param packageName 包名
	 * @return 已安装返回true
	 */
	public static boolean checkApk(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 本应用包名
	 * @param context
	 * @return 包名
	 */
	public static String getPackage(Context context) {
		return context.getPackageName();
	}

	/**
	 * 屏幕宽度
	 * @param context
	 * @return 像素
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 屏幕高度
	 * @param context
	 * @return 像素
	 */
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	private static PackageInfo getPackageInfo(Context context) throws NameNotFoundException {
		PackageManager pm = context.getPackageManager();
		return pm.getPackageInfo(context.getPackageName(), 0);
	}

	/**
	 * 版本号
	 * @param context
	 * @return 版本号,取不到时为0
	 */
	public static int getVersionCode(Context context) {
		try {
			return getPackageInfo(context).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 版本名称
	 * @param context
	 * @return 版本名称,取不到时为""
	 */
	public static String getVersionName(Context context) {
		try {
			return getPackageInfo(context).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
