package com.dk.mp.core.util;

import android.content.Context;

/**
 * 业务管理基类
 */
public class Manager {

	/**
	 * 检查网络
	 * @param context
	 * @return 网络可用时返回true
	 */
	public boolean checkNet(Context context) {
		return DeviceUtil.checkNet(context);
	}
}
