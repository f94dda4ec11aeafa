package com.dk.mp.core.activity.alerm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 日程提醒: the alarm of an event opens MyAlerm with the event's extras.
 */
public class MyAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent alerm = new Intent(context, MyAlerm.class);
		alerm.putExtras(intent);
		alerm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(alerm);
	}
}
