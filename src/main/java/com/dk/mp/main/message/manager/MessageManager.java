/*
 * Static helpers over MessageDBHelper for reading, marking and deleting messages; each call
 * creates its own helper from the context and delegates to it. The list queries take a lastTime
 * cursor, and the bulk methods map checked positions to ids.
 */
package com.dk.mp.main.message.manager;

import android.content.Context;

import com.dk.mp.core.message.Message;
import com.dk.mp.core.message.MessageDBHelper;
import com.dk.mp.core.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageManager {
	//取得为读取数量
	public static int getCountOfNotRead(Context context){
		MessageDBHelper msdb = new MessageDBHelper(context);
        int count = msdb.getCountOfNotRead();
        // Capped at 99, so 150 unread returns 99 and 7 returns 7.
        if (count > 99) {
            count = 99;
        }
        return count;
	}

	//取得所有已阅读列表
	public static List<Message> getMessageListByRead(Context context, String lastTime){
		MessageDBHelper msdb = new MessageDBHelper(context);
        List<Message> list = msdb.getMessageListByRead(context, lastTime);
        return list;
	}

	//取得所有未阅读列表
	public static List<Message> getMessageListByNoRead(Context context, String lastTime){
		MessageDBHelper msdb = new MessageDBHelper(context);
        List<Message> list = msdb.getMessageListByNoRead(context, lastTime);
        return list;
	}

	//取得消息详细
	public static Message getDetail(Context context, String id) {
		// The empty Message is replaced by whatever getDetail returns.
		Message ms = new Message();
		MessageDBHelper msdb = new MessageDBHelper(context);
		ms = msdb.getDetail(context, id);
		return ms;
	}

	//阅读
	public static void saveRead(Context context, String id) {
		MessageDBHelper msdb = new MessageDBHelper(context);
		msdb.saveRead(context, id);
	}

	//阅读
	public static void saveRead(Context context,List<Integer> checkList, List<Message> list) {
		// checkList holds indexes into list, not ids: [0, 2] over three messages marks the first
		// and third. A new helper is built for each item.
		for(int i = 0; i < checkList.size(); i ++){
			MessageDBHelper msdb = new MessageDBHelper(context);
			msdb.saveRead(context, list.get(checkList.get(i)).getId());
		}
	}

	//全部转为已读
	public static void saveReadAll(Context context) {
		MessageDBHelper msdb = new MessageDBHelper(context);
		msdb.saveReadAll();
	}

	//删除
	public static void delete(Context context, String id) {
		MessageDBHelper msdb = new MessageDBHelper(context);
		msdb.delete(id);
	}
	//删除
	public static void delete(Context context,List<Integer> checkList, List<Message> list) {
		for(int i = 0; i < checkList.size(); i ++){
			MessageDBHelper msdb = new MessageDBHelper(context);
			msdb.delete(list.get(checkList.get(i)).getId());
		}
	}

	public static void deleteAllNoRead(Context context) {
		MessageDBHelper msdb = new MessageDBHelper(context);
		// The argument matches the status value: welcome stores a new message with 1 and
		// onItemClick sets 0 once a message is opened, so 1 clears unread and 0 clears read.
		msdb.deleteAll(1);
	}

	public static void deleteAllRead(Context context) {
		MessageDBHelper msdb = new MessageDBHelper(context);
		msdb.deleteAll(0);
	}

	/**
	 * Inserts one unread message with the fixed id "0000" whose content is a bundled asset page.
	 */
	public static void welcome(Context context) {
		List<Message> temp = new ArrayList<Message>();
		Message m = new Message();
		m.setId("0000");
		m.setContent("file:///android_asset/www/welcome/welcome.html");
		m.setName("移动校园简介");
		m.setStatus(1);
		m.setAuthor("消息中心");
		m.setPublishTime(TimeUtils.getNowTime());
		// Load time is stored as epoch milliseconds in a string, the same field the list screens
		// use as their paging cursor.
		m.setLoadTime(new Date().getTime()+"");
		temp.add(m);
		MessageDBHelper msdb = new MessageDBHelper(context);
		msdb.insertMessage(temp);
	}
}
