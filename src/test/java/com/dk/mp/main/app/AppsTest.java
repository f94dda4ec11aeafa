/*
 * Drives the apps tab of the tab host under Robolectric. The app starts from the splash screen as
 * a guest or with saved credentials, and the tests wait for the category grids to fill. They then
 * check the category tabs, the tiles shown, the screen each tile opens, and the home-screen
 * shortcut flow. The tabs field follows whichever host is current after a login or restart, so
 * clicks and intent checks go to the activity on screen. Grid lookups return null until a page's
 * view and adapter exist, and that is what the waits poll on.
 */
package com.dk.mp.main.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.dk.mp.Harness;
import com.dk.mp.core.activity.HttpWebActivity;
import com.dk.mp.core.activity.user.LoginActivity;
import com.dk.mp.core.app.AppDBHelper;
import com.dk.mp.core.entity.MpApplication;
import com.dk.mp.core.util.ImageUtil;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.framework.R;
import com.dk.mp.main.ShortCatActivity;
import com.dk.mp.main.tab.TabFragmentActivity;
import com.dk.mp.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TreeMap;

public class AppsTest extends Harness {

	/**
	 * Current tab host. It is reassigned each time a new host is followed, so later clicks and
	 * intent reads act on it.
	 */
	private TabFragmentActivity tabs;

	/** Starts the app (guide already seen), logged in or as a guest, and opens the apps tab. */
	private AppTabFragment appsTab(boolean login) {
		// The guided flag skips the guide screen. With login set, saved credentials are present
		// before the splash screen starts.
		CoreSharedPreferencesHelper sp = new CoreSharedPreferencesHelper(RuntimeEnvironment.getApplication());
		sp.setValue("guided", "true");
		if (login) {
			sp.setLoginMsg("20210101", "123456");
		}
		// Follows the splash screen to the tab host it starts, then opens the apps tab there.
		return appsTab(follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), TabFragmentActivity.class));
	}

	/** Opens the apps tab of the tab host, once the apps of its last category are in. */
	private AppTabFragment appsTab(TabFragmentActivity host) {
		tabs = host;
		tabs.findViewById(R.id.apps).performClick();
		// The pager adapter and the page grids appear later, so this polls until the last page's
		// grid has an adapter. The fragment is looked up by tag again afterwards because the one
		// seen in the lambda is not kept.
		waitUntil(() -> {
			AppTabFragment tab = (AppTabFragment) tabs.getSupportFragmentManager().findFragmentByTag("apps");
			return tab != null && tab.pager.getAdapter() != null && grid(tab, tab.pager.getAdapter().getCount() - 1) != null;
		});
		return (AppTabFragment) tabs.getSupportFragmentManager().findFragmentByTag("apps");
	}

	/** The grid of the category page, once its apps are in. */
	private static GridView grid(AppTabFragment tab, int page) {
		// getItem gives the page fragment. Its view is null until created, and the grid's adapter
		// is null until the apps are loaded; either case returns null.
		View view = ((FragmentPagerAdapter) tab.pager.getAdapter()).getItem(page).getView();
		GridView grid = view == null ? null : (GridView) view.findViewById(R.id.appgrid);
		return grid == null || grid.getAdapter() == null ? null : grid;
	}

	@Test
	public void oneTabPerCategoryWithTheUsersOpenApps() {
		// Switching an app off in the app table before start-up keeps it off the grid, so the
		// first category shows three tiles.
		new AppDBHelper(RuntimeEnvironment.getApplication()).updateApp("1100000", false);    // 学院简介 switched off
		AppTabFragment tab = appsTab(false);
		assertEquals("校园资讯\n办公服务\n生活服务\n", texts(tab.linearLayout1));    // the same categories for everyone
		GridView news = grid(tab, 0);
		assertEquals("校园新闻\n校园风光\n通知公告\n", texts(news.getAdapter().getView(0, null, news)) + texts(news.getAdapter().getView(1, null, news)) + texts(news.getAdapter().getView(2, null, news)));
		assertEquals(3, news.getAdapter().getCount());
		ImageView icon = (ImageView) news.getAdapter().getView(0, null, news).findViewById(R.id.appicon);
		assertEquals(R.drawable.app_news, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// An icon name with no matching drawable falls back to the default app icon.
		assertEquals(R.drawable.app_defualt, ImageUtil.getResource(tabs, "app_unknown"));
	}

	@Test
	public void loginFromTheHomeTabBringsTheOfficeApps() {
		appsTab(false);
		// The login button on the tab host opens the login screen. A successful login there starts
		// a new tab host, whose second category includes the two office apps.
		tabs.findViewById(R.id.login).performClick();
		LoginActivity login = follow(tabs, LoginActivity.class);
		((EditText) login.findViewById(R.id.uid)).setText("t1001");
		((EditText) login.findViewById(R.id.psw)).setText("888888");
		login.findViewById(R.id.ok).performClick();
		AppTabFragment tab = appsTab(follow(login, TabFragmentActivity.class));
		// The second page can still be loading when the last one is ready, so it is waited for on
		// its own.
		waitUntil(() -> grid(tab, 1) != null);
		GridView office = grid(tab, 1);
		assertEquals("工资查询\n移动办公\n", texts(office.getAdapter().getView(0, null, office)) + texts(office.getAdapter().getView(1, null, office)));
	}

	@Test
	public void tilesOpenTheirModulesTheWebPageOrTheLock() {
		AppTabFragment tab = appsTab(true);
		TreeMap<String, String> opened = new TreeMap<String, String>();
		// Clicks every tile on the three category pages and records title to target class. The
		// TreeMap keeps titles sorted, so the string compared below has a fixed order.
		for (int page = 0; page < 3; page++) {
			GridView grid = grid(tab, page);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				grid.performItemClick(null, i, i);
				Intent intent = nextStarted(tabs);
				assertNotNull(tabs.getPackageManager().resolveActivity(intent, 0));    // declared in the manifest
				opened.put(intent.getStringExtra("title"), intent.getComponent().getClassName());
			}
		}
		assertEquals("{学院简介=com.dk.mp.apps.schiofo.SchIntroTabActivity, 工资查询=com.dk.mp.apps.querysalary.SalaryActivity,"
				+ " 新生指南=com.dk.mp.core.activity.HttpWebActivity, 日程日历=com.dk.mp.apps.schedule.activity.ScheduleMain,"
				+ " 校园新闻=com.dk.mp.apps.news.NewsTabActivity, 校园风光=com.dk.mp.apps.schoolscenery.ui.SchSceneryTypeActivity,"
				+ " 移动办公=com.dk.mp.apps.oa.activity.MainActivity, 通知公告=com.dk.mp.apps.notice.NoticeListActivity,"
				+ " 黄页=com.dk.mp.apps.yellowpage.YellowPageGroupActivity}", opened.toString());
		// The web app opens its page.
		GridView life = grid(tab, 2);
		// Position 1 on the third page is the web app, which opens the web view on its configured
		// page.
		life.performItemClick(null, 1, 1);
		HttpWebActivity web = follow(tabs, HttpWebActivity.class);
		assertEquals("http://127.0.0.1:8089/mp/file/download/guide.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		// A locked app asks for the gesture first.
		new CoreSharedPreferencesHelper(tabs).setValue("lock_900000", "true");
		life.performItemClick(null, 0, 0);
		Intent intent = nextStarted(tabs);
		assertEquals("com.dk.mp.core.activity.lock.UnlockGesturePasswordActivity", intent.getComponent().getClassName());
		assertEquals("900000", intent.getStringExtra("id"));
	}

	@Test
	public void shortcutOpensTheAppAfterAutoLogin() {
		AppTabFragment tab = appsTab(true);
		GridView grid = grid(tab, 0);
		// Long-pressing the fourth tile of the first page and confirming the dialog broadcasts the
		// launcher's install-shortcut intent. The intent it wraps carries the app id under idApp.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(3, null, grid), 3, 3);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		Application app = RuntimeEnvironment.getApplication();
		// The most recent broadcast is the install request, so it is taken from the end of the
		// list.
		Intent install = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		assertEquals("通知公告", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals("1200000", shortcut.getStringExtra("idApp"));
		// Launched from the home screen: logs in again, then opens the notices.
		((MpApplication) app).setLogin(false);
		ShortCatActivity shortCat = Robolectric.buildActivity(ShortCatActivity.class, shortcut).setup().get();
		assertEquals("com.dk.mp.apps.notice.NoticeListActivity", nextStarted(shortCat).getComponent().getClassName());
		assertEquals(true, ((MpApplication) app).isLogin());
		// An id that is not among the user's apps.
		shortCat = Robolectric.buildActivity(ShortCatActivity.class, new Intent().putExtra("idApp", "7777777")).setup().get();
		assertEquals("用户信息有误", ShadowToast.getTextOfLatestToast());
		assertEquals(true, shortCat.isFinishing());
	}
}
