package com.dk.mp.core.push;

import android.content.Context;

import com.dk.mp.core.util.Logger;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送设置
 */
public class PushSet {
	private Context context;

	public PushSet(Context context) {
		this.context = context;
	}

	/**
	 * 以用户id为别名和标签,推送按用户发送
	 * @param userId 用户id
	 */
	public void setTag(String userId) {
		Set<String> tags = new HashSet<String>();
		tags.add(userId);
		JPushInterface.setAliasAndTags(context, userId, tags);
		Logger.info("push tag:" + userId);
	}
}
