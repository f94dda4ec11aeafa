/*
 * Checks the campus-news screens end to end: the home tab of TabFragmentActivity, and
 * NewsTabActivity opened through AppUtil.startActivity with app id "100000". Each test waits on
 * the main looper until a list, pager or detail view reaches an expected count or text, then
 * follows the intent a click started. Some tests first change the server's news data, the local
 * NewsDBHelper cache or the active network, to drive the cache and failure paths.
 */
package com.dk.mp.apps.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.mp.Harness;
import com.dk.mp.apps.news.db.NewsDBHelper;
import com.dk.mp.apps.news.entity.News;
import com.dk.mp.core.activity.user.LoginActivity;
import com.dk.mp.core.app.AppUtil;
import com.dk.mp.core.view.listview.XListView;
import com.dk.mp.core.view.textview.DetailView;
import com.dk.mp.framework.R;
import com.dk.mp.main.tab.TabFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Set;

public class NewsTest extends Harness {

	/**
	 * Detail content arrives after a background load, so this waits until the DetailView's shadow
	 * has recorded a loadDataWithBaseURL call, then returns the HTML passed to it.
	 */
	private static String html(final DetailView content) {
		waitUntil(() -> shadowOf(content).getLastLoadDataWithBaseURL() != null);
		return shadowOf(content).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Tab fragments exist only once the types are known, so it waits for the first fragment's
	 * view, then for the adapter count, which includes header and footer (22 is header, 20 news,
	 * footer).
	 */
	private static XListView firstTab(NewsTabActivity tabs, int count) {
		waitUntil(() -> tabs.getSupportFragmentManager().getFragments().size() > 0
				&& tabs.getSupportFragmentManager().getFragments().get(0).getView() != null);
		final XListView list = (XListView) tabs.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listView);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	@Test
	public void homeTabRefreshesFromServerAndOpensNewsSlideAndLogin() {
		// Nothing cached: the rows and slides come from the pull-down refresh.
		TabFragmentActivity tabs = Robolectric.buildActivity(TabFragmentActivity.class).setup().get();
		View home = tabs.getSupportFragmentManager().findFragmentByTag("home").getView();
		final ListView list = (ListView) home.findViewById(R.id.list_view);
		final ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		// The wrapped adapter's count leaves out the list's header and footer views, so 10 counts
		// news rows only; the pager needs a child so a slide can be clicked below.
		waitUntil(() -> list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 10
				&& pager.getAdapter() != null && pager.getAdapter().getCount() == 3 && pager.getChildCount() > 0);
		assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("第二食堂新增特色窗口"));

		// nextStarted only takes the intent without building this row's detail, so the next intent
		// the tabs start is the slide's.
		list.performItemClick(null, 1, 1);
		Intent row = nextStarted(tabs);
		assertEquals(NewsDetailActivity.class.getName(), row.getComponent().getClassName());
		assertEquals("n31", row.getStringExtra("id"));
		assertEquals("news", row.getStringExtra("from"));

		// A slide: its content is not in the list, so the detail fetches it.
		View slide = pager.getChildAt(0);
		// The slide's view id serves as its index into the expected titles and content, so the
		// check holds whichever of the three slides is child 0.
		slide.performClick();
		NewsDetailActivity detail = follow(tabs, NewsDetailActivity.class);
		String[] titles = { "图书馆新馆正式对外开放", "学子在全国职业院校技能大赛中获一等奖", "我校举行2025年春季开学典礼" };
		assertTrue(html((DetailView) detail.findViewById(R.id.content)).contains(Arrays.asList("图书馆新馆", "软件测试赛项", "开学典礼").get(slide.getId())));
		assertEquals(titles[slide.getId()], ((TextView) detail.findViewById(R.id.name)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.view).getVisibility());

		View login = home.findViewById(R.id.login);
		assertEquals(View.VISIBLE, login.getVisibility());
		login.performClick();
		Intent intent = nextStarted(tabs);
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("main", intent.getStringExtra("from"));
	}

	@Test
	public void newsAppTabsPagesAndDetail() {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		new AppUtil(home).startActivity("100000", null, "校园新闻");
		NewsTabActivity tabs = follow(home, NewsTabActivity.class);
		waitUntil(() -> texts(tabs.getWindow().getDecorView()).contains("学术动态"));    // the tabs, built once the types are stored
		assertEquals(3, new NewsDBHelper(tabs).getNewsTypeList().size());
		// header + 20 news of 学校要闻 + footer; then the 4 older ones; then no more
		final XListView list = firstTab(tabs, 22);
		// With 22 rows the footer is at position 21; clicking the view built for it asks for the
		// next page of older news.
		View footer = list.getAdapter().getView(21, null, list);
		footer.performClick();
		waitUntil(() -> list.getAdapter().getCount() == 26);
		// 26 rows are header, 24 news and footer, so position 24 is the last news row, from the
		// page just added.
		assertTrue(texts(list.getAdapter().getView(24, null, list)).contains("我校召开2025年工作会议"));
		footer.performClick();
		waitUntil(() -> "没有更多新闻了".equals(ShadowToast.getTextOfLatestToast()));

		// Position 1 is the newest row, id n24; its detail must both render the content and store
		// it in the local cache.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		NewsDetailActivity detail = follow(tabs, NewsDetailActivity.class);
		String html = html((DetailView) detail.findViewById(R.id.content));
		assertTrue(html.contains("科技文化节设有机器人展示"));
		assertEquals("学校举办第十届校园科技文化节", ((TextView) detail.findViewById(R.id.name)).getText().toString());
		assertEquals("2025-02-24 校团委", ((TextView) detail.findViewById(R.id.time)).getText().toString());
		assertTrue(new NewsDBHelper(detail).getNewsById("n24").getContent().contains("科技文化节"));
	}

	@Test
	public void refreshAfterLongAbsenceReplacesTheTypeCache() {
		// Only the oldest news is cached; 23 newer ones make two pages, so the type is cleared
		// and the first page of newer news stored in its place.
		News old = new News();
		old.setId("n1");
		old.setName("我校召开2025年工作会议");
		old.setType("1");
		old.setLoadTime("20250201080000");
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		new NewsDBHelper(home).insertTable(Arrays.asList(old));
		new AppUtil(home).startActivity("100000", null, "校园新闻");
		NewsTabActivity tabs = follow(home, NewsTabActivity.class);
		// The refresh drops cached n1 and stores only the newer first page: the list shows header,
		// 20 rows and footer, and the cache holds 20, not 21.
		XListView list = firstTab(tabs, 22);
		assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("学校举办第十届校园科技文化节"));
		assertEquals(20, new NewsDBHelper(tabs).getNewsList("1", null).size());
	}

	/**
	 * Renaming the first type's id leaves that tab with only header and footer; a pull-down
	 * refresh must still end and hide its spinner.
	 */
	@Test
	public void pullDownOnATypeWithoutNewsEnds() throws Exception {
		server.data("news").getJSONArray("types").getJSONObject(0).put("id", "9");    // no news of this type yet
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		new AppUtil(home).startActivity("100000", null, "校园新闻");
		final XListView list = firstTab(follow(home, NewsTabActivity.class), 2);    // header + footer
		// Finger down at y 10, through 300, up at 600: a pull long enough to start the refresh, so
		// the spinner shows at once.
		drag(list, 10, 300, 600);
		final View spinner = list.findViewById(R.id.xlistview_header_progressbar);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		waitUntil(() -> spinner.getVisibility() != View.VISIBLE);
	}

	/**
	 * The first open caches the types; after they are removed from the server data the second
	 * open's request fails, and the tabs and three stored types must remain.
	 */
	@Test
	public void failedTypeRequestKeepsTheCachedTabs() throws Exception {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		new AppUtil(home).startActivity("100000", null, "校园新闻");
		final NewsTabActivity first = follow(home, NewsTabActivity.class);
		waitUntil(() -> texts(first.getWindow().getDecorView()).contains("学术动态"));
		server.data("news").remove("types");    // the type request now fails
		new AppUtil(home).startActivity("100000", null, "校园新闻");
		final NewsTabActivity again = follow(home, NewsTabActivity.class);
		waitUntil(() -> texts(again.getWindow().getDecorView()).contains("学术动态"));
		assertEquals(3, new NewsDBHelper(again).getNewsTypeList().size());
	}

	@Test
	public void firstOpenOfflineShowsNoTabs() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the app see no connection; the finally block restores the
		// saved one even when an assertion fails.
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			Activity home = Robolectric.buildActivity(Activity.class).setup().get();
			// Threads alive before the open are noted so the ones started for loading can be
			// joined (10 s each) and their posted message run; checking earlier would find no tabs
			// only because nothing had run.
			Set<Thread> before = Thread.getAllStackTraces().keySet();
			new AppUtil(home).startActivity("100000", null, "校园新闻");
			NewsTabActivity tabs = follow(home, NewsTabActivity.class);
			// the type load (nothing cached) runs to its end, then its message to the screen
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (!before.contains(t)) {
					t.join(10000);
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(0, tabs.linearLayout1.getChildCount());
		} finally {
			shadowOf(cm).setActiveNetworkInfo(online);
		}
	}
}
