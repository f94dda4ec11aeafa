package com.dk.mp.core.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.dk.mp.core.message.Message;
import com.dk.mp.core.message.MessageDBHelper;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class PushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// This runs for every action, so each broadcast, including registration and custom
		// messages, stores a message and sends both refresh broadcasts.
		Message m =saveMessage(context,bundle);

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Logger.info("接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Logger.info("接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Logger.info("接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Logger.info("接收到推送下来的通知的ID: " + notifactionId);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Logger.info("用户点击打开了通知");
			//处理消息点击事件
			Intent i = new Intent();
			// This is the push notification id, which the received and the opened broadcast share,
			// so the detail screen opens the copy already stored.
			i.putExtra("id", m.getId());
			i.setClassName(context,"com.dk.mp.main.message.MessageDetailActivity");
			// Starting an activity from a receiver's non-Activity context requires NEW_TASK.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else {
			Logger.info("Unhandled intent - " + intent.getAction());
		}
	}

	// Builds a message from the push extras, stores it and notifies listeners to refresh
	private static  Message saveMessage(Context context,Bundle bundle) {
		Message m = new Message();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				Logger.info("id:" + bundle.getInt(key));
				m.setId(bundle.getInt(key) + "");
			} else if("cn.jpush.android.ALERT".equals(key)){
				// A missing key gives null, which the concatenation turns into the text "null".
				m.setContent(bundle.getString(key)+"");
				Logger.info("setContent:" + bundle.getString(key));
			}else if("cn.jpush.android.NOTIFICATION_CONTENT_TITLE".equals(key)){
				m.setName(bundle.getString(key)+"");
				Logger.info("setName:" + bundle.getString(key));
			} else if ("cn.jpush.android.EXTRA".equals(key)) {
				Logger.info("prarm:" + bundle.getString(key));
			}
		}
		insertMessage(context,m);
		BroadcastUtil.sendBroadcast(context, "action.refreshCount");
		BroadcastUtil.sendBroadcast(context, "action.refreshMsm");
		return m;
	}

	/**
	 * Overwrites status, times and author on the given message, and gives it a random id when it
	 * has none; load time is epoch milliseconds as text. A message whose id is already stored
	 * replaces that copy.
	 */
	public static void insertMessage(Context mContext,Message m){
		List<Message> temp = new ArrayList<>();
		m.setStatus(1);
		if (m.getId() == null) {
			m.setId(UUID.randomUUID().toString());
		}
		m.setPublishTime(TimeUtils.getToday());
		m.setLoadTime(new Date().getTime() +"");
		m.setAuthor("信息中心");
		temp.add(m);
		MessageDBHelper helper = new MessageDBHelper(mContext);
		helper.insertMessage(temp);
	}
}
