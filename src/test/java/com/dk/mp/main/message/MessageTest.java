/*
 * Tests the message tab and the message detail screen. Messages are written straight into the
 * message table, the tab host is started with the message tab chosen, and the tests then page the
 * new and history lists, open details, use select mode, and watch the unread badge. Pushes sent
 * through JPushInterface and the guide screen's welcome message feed the same lists. List adapters
 * include a header and a footer row, so n messages show as n + 2 adapter rows. The tabs field
 * keeps the host the helpers click and read.
 */
package com.dk.mp.main.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dk.mp.Harness;
import com.dk.mp.core.message.Message;
import com.dk.mp.core.message.MessageDBHelper;
import com.dk.mp.core.view.listview.XListView;
import com.dk.mp.framework.R;
import com.dk.mp.main.message.adapter.MessageAdapter;
import com.dk.mp.main.message.manager.MessageManager;
import com.dk.mp.main.tab.TabFragmentActivity;
import com.dk.mp.splash.GuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

public class MessageTest extends Harness {

	private TabFragmentActivity tabs;

	/** Stores count messages, the newest first, received a minute apart. */
	private static void store(int count, String content) {
		List<Message> list = new ArrayList<Message>();
		for (int i = 1; i <= count; i++) {
			Message m = new Message();
			m.setId("m" + i);
			m.setName("消息" + i);
			m.setContent(content);
			m.setPublishTime("2025-03-01");
			// Message i gets the base minus i × 60000, so m1 is the newest. For i = 2 this is the
			// base minus 120000, which the detail test reads back.
			m.setLoadTime(String.valueOf(1740000000000L - i * 60000L));
			list.add(m);
		}
		new MessageDBHelper(RuntimeEnvironment.getApplication()).insertMessage(list);
	}

	/** The home tabs with the message tab chosen; the new list once it shows the rows (+ header, footer). */
	private XListView openTab(final int rows) {
		tabs = Robolectric.buildActivity(TabFragmentActivity.class).setup().get();
		tabs.findViewById(R.id.message).performClick();
		// The fragment and its list view appear only after the click is processed, so both are
		// waited for before the list is read.
		waitUntil(() -> tabs.getSupportFragmentManager().findFragmentByTag("msg") != null
				&& tabs.findViewById(R.id.listView1) != null);
		final XListView list = (XListView) tabs.findViewById(R.id.listView1);
		// For zero rows the ready signal is the empty tip becoming visible. Otherwise the adapter
		// count must reach the rows plus header and footer.
		waitUntil(() -> rows == 0 ? tabs.findViewById(R.id.tip1).getVisibility() == View.VISIBLE
				: list.getAdapter() != null && list.getAdapter().getCount() == rows + 2);
		return list;
	}

	private MessageDetailActivity open(XListView list, int position) {
		// Passes the row view with its position, then follows to the detail activity the click
		// starts.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return follow(tabs, MessageDetailActivity.class);
	}

	private String badge() {
		// A hidden badge reads as an empty string, so tests can wait for it to clear.
		TextView count = (TextView) tabs.findViewById(R.id.message_count);
		return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
	}

	@Test
	public void newAndHistoryPagesOf20PullUpForMore() {
		store(25, "内容");
		// Marking m25 read leaves 24 unread. The first page shows 20, and the footer at position
		// 21 (after the header and 20 rows) loads the other 4, giving 24 + 2 = 26. The history
		// list then holds m25 alone: 1 + 2 = 3.
		MessageManager.saveRead(RuntimeEnvironment.getApplication(), "m25");
		final XListView news = openTab(20);
		assertTrue(texts(news.getAdapter().getView(1, null, news)).contains("消息1"));
		news.getAdapter().getView(21, null, news).performClick();
		waitUntil(() -> news.getAdapter().getCount() == 26);
		assertTrue(texts(news.getAdapter().getView(24, null, news)).contains("消息24"));
		XListView history = (XListView) tabs.findViewById(R.id.listView2);
		assertEquals(3, history.getAdapter().getCount());
		assertTrue(texts(history.getAdapter().getView(1, null, history)).contains("消息25"));
		// marked read in select mode: the newest 20 unread again, and pulling up still brings the rest
		news.getOnItemLongClickListener().onItemLongClick(news, null, 1, 1);
		news.performItemClick(news.getAdapter().getView(1, null, news), 1, 1);
		tabs.findViewById(R.id.toread_noread).performClick();
		assertEquals(22, news.getAdapter().getCount());
		news.getAdapter().getView(21, null, news).performClick();
		waitUntil(() -> news.getAdapter().getCount() == 25);
	}

	@Test
	public void openingMarksReadShowsTextOrPageAndUpdatesBadge() {
		store(2, "<p>明天<b>停电</b></p>");
		// getDetail returns the stored load time unchanged. Inserting the same id again with a URL
		// as content still leaves two rows.
		Message link = MessageManager.getDetail(RuntimeEnvironment.getApplication(), "m2");
		assertEquals(String.valueOf(1740000000000L - 120000L), link.getLoadTime());
		link.setContent("http://127.0.0.1:8089/mp/file/download/guide.html");
		List<Message> one = new ArrayList<Message>();
		one.add(link);
		new MessageDBHelper(RuntimeEnvironment.getApplication()).insertMessage(one);
		XListView news = openTab(2);

		// Row 1 holds HTML content, which is shown as plain text with its tags removed. Opening it
		// leaves one unread message on the badge.
		MessageDetailActivity detail = open(news, 1);
		TextView text = (TextView) detail.findViewById(R.id.txt_content);
		waitUntil(() -> text.getVisibility() == View.VISIBLE);
		assertEquals("明天停电", text.getText().toString().trim());
		waitUntil(() -> "1".equals(badge()));
		// a volume key leaves the message open, back closes it
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(detail.isFinishing());
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(detail.isFinishing());

		// Row 2 holds a URL, which loads in the web view instead. Once it is read the badge hides
		// and the unread count is 0.
		detail = open(news, 2);
		WebView web = (WebView) detail.findViewById(R.id.web_content);
		waitUntil(() -> web.getVisibility() == View.VISIBLE);
		assertEquals(link.getContent(), shadowOf(web).getLastLoadedUrl());
		waitUntil(() -> "".equals(badge()));
		assertEquals(0, MessageManager.getCountOfNotRead(detail));
	}

	@Test
	public void selectModeMarksReadDeletesAndCancels() {
		store(3, "内容");
		// With m3 read, two unread rows show. A long press opens select mode and shows the bottom
		// bar, and a row click checks that row.
		MessageManager.saveRead(RuntimeEnvironment.getApplication(), "m3");
		XListView news = openTab(2);
		View bar = tabs.findViewById(R.id.bot1);
		news.getOnItemLongClickListener().onItemLongClick(news, null, 1, 1);
		assertEquals(View.VISIBLE, bar.getVisibility());
		news.performItemClick(news.getAdapter().getView(1, null, news), 1, 1);
		assertEquals(1, ((MessageAdapter) ((android.widget.HeaderViewListAdapter) news.getAdapter()).getWrappedAdapter()).getChecked().size());
		// Marking the checked row read closes select mode and drops it from the new list, leaving
		// one row (3 adapter rows), and the badge shows 1.
		tabs.findViewById(R.id.toread_noread).performClick();
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(3, news.getAdapter().getCount());
		waitUntil(() -> "1".equals(badge()));

		news.getOnItemLongClickListener().onItemLongClick(news, null, 1, 1);
		// Select all then delete removes the remaining unread message, leaving only header and
		// footer. The two read messages stay.
		tabs.findViewById(R.id.all_noread).performClick();
		tabs.findViewById(R.id.delete_noread).performClick();
		assertEquals(2, news.getAdapter().getCount());
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(0, MessageManager.getCountOfNotRead(app));
		assertEquals(2, MessageManager.getMessageListByRead(app, null).size());

		XListView history = (XListView) tabs.findViewById(R.id.listView2);
		// Cancel in the history list's select mode hides its bottom bar.
		history.getOnItemLongClickListener().onItemLongClick(history, null, 1, 1);
		tabs.findViewById(R.id.cancel_read).performClick();
		assertEquals(View.GONE, tabs.findViewById(R.id.bot2).getVisibility());
	}

	@Test
	public void pushStoredAsUnreadRefreshesAndOpensDetail() {
		// Starting from an empty list, a received push is stored as unread. The badge shows 1 and
		// the list refreshes to one row.
		final XListView news = openTab(0);
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(JPushInterface.push(app, JPushInterface.ACTION_NOTIFICATION_RECEIVED, "停课通知", "明天停课一天"));
		waitUntil(() -> "1".equals(badge()) && news.getAdapter() != null && news.getAdapter().getCount() == 3);
		assertTrue(texts(news.getAdapter().getView(1, null, news)).contains("停课通知"));

		JPushInterface.push(app, JPushInterface.ACTION_NOTIFICATION_OPENED, "停课通知", "明天停课一天");
		// The opened event starts the detail activity from the application, so its intent is taken
		// from the application shadow and the activity is built from it by hand.
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		TextView text = (TextView) detail.findViewById(R.id.txt_content);
		waitUntil(() -> text.getVisibility() == View.VISIBLE);
		assertEquals("明天停课一天", text.getText().toString());
		// The time line begins with the sender name the assertion expects for a pushed message.
		assertEquals("信息中心", texts(detail.findViewById(R.id.time)).split(" ")[0]);
	}

	@Test
	public void guideLeavesTheWelcomePage() throws Exception {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// Starting the guide screen stores the welcome message as unread. Its detail loads the
		// welcome page from the assets, and opening that asset fails the test if it is not
		// packaged.
		Message welcome = MessageManager.getMessageListByNoRead(guide, null).get(0);
		assertEquals("移动校园简介", welcome.getName());
		Intent intent = new Intent(guide, MessageDetailActivity.class).putExtra("id", welcome.getId());
		WebView web = (WebView) Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get().findViewById(R.id.web_content);
		waitUntil(() -> web.getVisibility() == View.VISIBLE);
		assertEquals("file:///android_asset/www/welcome/welcome.html", shadowOf(web).getLastLoadedUrl());
		guide.getAssets().open("www/welcome/welcome.html").close();
	}
}
