/*
 * Checks the notice list opened through AppUtil.startActivity with app id "1200000": rows come
 * from the server or, offline, from stored notices, older pages load from the footer, and opening
 * a notice fetches its detail, stores it and hides the row's new badge.
 */
package com.dk.mp.apps.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListAdapter;

import com.dk.mp.Harness;
import com.dk.mp.apps.notice.db.NoticeDBHelper;
import com.dk.mp.apps.notice.entity.Notice;
import com.dk.mp.core.app.AppUtil;
import com.dk.mp.core.view.listview.XListView;
import com.dk.mp.core.view.textview.DetailView;
import com.dk.mp.framework.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class NoticeTest extends Harness {

	/**
	 * Each call builds a new host and list screen; 22 rows are header, 20 notices and footer,
	 * whether loaded online or from the store.
	 */
	private NoticeListActivity open() {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		new AppUtil(home).startActivity("1200000", null, "通知公告");
		final NoticeListActivity list = follow(home, NoticeListActivity.class);
		final XListView listView = (XListView) list.findViewById(R.id.listView);
		// header + 20 notices + footer
		waitUntil(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 22);
		return list;
	}

	/**
	 * Builds a fresh row view for the position and reports whether its isnew badge is visible.
	 */
	private static boolean badge(ListAdapter adapter, int position) {
		return adapter.getView(position, null, null).findViewById(R.id.isnew).getVisibility() == View.VISIBLE;
	}

	@Test
	public void listFromCacheThenOlderToTheEnd() {
		final XListView first = (XListView) open().findViewById(R.id.listView);
		assertTrue(badge(first.getAdapter(), 1));    // 1 hour old, unread
		assertFalse(badge(first.getAdapter(), 4));   // 5 days old
		// Opened again offline: the 20 stored notices, footer kept; then older ones once online.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// The network is restored right after the offline open, so the footer click below fetches
		// the older page from the server.
		final XListView listView = (XListView) open().findViewById(R.id.listView);
		shadowOf(cm).setActiveNetworkInfo(online);
		View footer = listView.getAdapter().getView(21, null, listView);
		footer.performClick();
		// 27 rows are header, 25 notices and footer; position 25 is the last of the 5 added.
		waitUntil(() -> listView.getAdapter().getCount() == 27);
		assertTrue(texts(listView.getAdapter().getView(25, null, listView)).contains("毕业生离校"));
		footer.performClick();
		waitUntil(() -> "没有更多通知了".equals(ShadowToast.getTextOfLatestToast()));
		// The empty last page adds no rows.
		assertEquals(27, listView.getAdapter().getCount());
	}

	@Test
	public void detailFetchedStoredAndMarkedRead() {
		NoticeListActivity list = open();
		XListView listView = (XListView) list.findViewById(R.id.listView);
		listView.performItemClick(listView.getAdapter().getView(1, null, listView), 1, 1);
		NoticeDetailActivity detail = follow(list, NoticeDetailActivity.class);
		final DetailView content = (DetailView) detail.findViewById(R.id.content);
		waitUntil(() -> shadowOf(content).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(content).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("元旦放假时间及值班安排"));
		assertFalse(html.contains("各部门"));    // only the first table
		// The stored copy has status 0, matching the badge cleared below, and keeps its full table
		// markup.
		Notice stored = new NoticeDBHelper(detail).getDetail(detail, "tz01");
		assertEquals(0, stored.getStatus());
		assertTrue(stored.getContent().contains("<table>"));
		assertFalse(badge(listView.getAdapter(), 1));
	}
}
