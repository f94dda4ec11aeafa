/*
 * Stand-in for the JPush Android SDK (cn.jpush.android.api.JPushInterface), which no reachable
 * registry serves. It holds only the members the app calls. What the app tells it (init, debug
 * mode, push time, alias and tags) is kept in public static fields so a run or a test can read it
 * back, and push() plays the push service: it sends the app the broadcast the SDK would send.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.Set;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

	/** What the app has told the service. */
	public static boolean debugMode;
	public static boolean initialized;
	public static Set<Integer> pushDays;
	public static int pushStartHour;
	public static int pushEndHour;
	public static String alias;
	public static Set<String> tags;

	private static int notificationId;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		initialized = true;
	}

	/**
	 * Days 0 (Sunday) to 6 on which pushes may arrive, between startHour and endHour inclusive.
	 * An empty set stops pushes.
	 */
	public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
		pushDays = weekDays;
		pushStartHour = startHour;
		pushEndHour = endHour;
	}

	public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags) {
		alias = newAlias;
		tags = newTags;
	}

	/**
	 * Delivers a notification push to the app's receivers, as the service does: a broadcast with
	 * the given action (ACTION_NOTIFICATION_RECEIVED, or ACTION_NOTIFICATION_OPENED when the user
	 * taps it) carrying the title, the alert text and a notification id. A new notification gets a
	 * new id; opening carries the id of the notification last received. Nothing is sent outside
	 * the push time set with setPushTime.
	 *
	 * @return false when the push time kept it back
	 */
	public static boolean push(Context context, String action, String title, String alert) {
		if (pushDays != null) {
			Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			if (!pushDays.contains(c.get(Calendar.DAY_OF_WEEK) - 1) || hour < pushStartHour || hour > pushEndHour) {
				return false;
			}
		}
		Intent intent = new Intent(action);
		intent.addCategory(context.getPackageName());
		intent.setPackage(context.getPackageName());
		intent.putExtra("cn.jpush.android.ALERT", alert);
		intent.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title);
		intent.putExtra(EXTRA_NOTIFICATION_ID, ACTION_NOTIFICATION_OPENED.equals(action) ? notificationId : ++notificationId);
		context.sendBroadcast(intent);
		return true;
	}
}
