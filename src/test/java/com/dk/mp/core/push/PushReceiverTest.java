/*
 * Checks that a notification which is first received and then opened is stored as one unread
 * message, and that opening it starts an activity with that message's id. Idling the main looper
 * after each push lets the work it queued finish before the next push or the database reads.
 */
package com.dk.mp.core.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dk.mp.Harness;
import com.dk.mp.core.message.Message;
import com.dk.mp.core.message.MessageDBHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

public class PushReceiverTest extends Harness {

	@Test
	public void openingAReceivedNotificationKeepsOneUnreadCopy() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(JPushInterface.push(app, JPushInterface.ACTION_NOTIFICATION_RECEIVED, "停课通知", "明天停课一天"));
		shadowOf(Looper.getMainLooper()).idle();
		JPushInterface.push(app, JPushInterface.ACTION_NOTIFICATION_OPENED, "停课通知", "明天停课一天");
		shadowOf(Looper.getMainLooper()).idle();
		List<Message> unread = new MessageDBHelper(app).getMessageListByNoRead(app, null);
		// One row, not two: the opened event for the same title and content must not store a
		// second copy. The unread count must agree with the list.
		assertEquals(1, unread.size());
		assertEquals(1, new MessageDBHelper(app).getCountOfNotRead());
		assertEquals(unread.get(0).getId(), shadowOf(app).getNextStartedActivity().getStringExtra("id"));
	}
}
