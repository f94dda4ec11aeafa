/*
 * Tests the settings page of the tab host and the screens it opens: the push switch and its saved
 * state, switching an app off, writing and sending feedback, the version check and update
 * download, cleaning the cache by age, the about page, and the recommended apps list. Each test
 * reaches the page through settings, which clicks the settings tab and waits until the fragment
 * has a view. The static tabs field then holds that host for the follow and nextStarted calls.
 * Toast checks poll the latest toast's text until it contains the expected message.
 */
package com.dk.mp.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dk.mp.Harness;
import com.dk.mp.core.app.AppDBHelper;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.CoreConstants;
import com.dk.mp.framework.R;
import com.dk.mp.main.tab.TabFragmentActivity;
import com.dk.mp.splash.UpGradeActivity;
import com.dk.mp.splash.SplashActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class SettingTest extends Harness {

	/**
	 * Host opened by the last settings call. It is static so that the static helpers can reach it.
	 */
	private static TabFragmentActivity tabs;

	/** 工作台切到设置页 */
	private static View settings() {
		return settings(Robolectric.buildActivity(TabFragmentActivity.class).setup().get());
	}

	private static View settings(TabFragmentActivity from) {
		tabs = from;
		tabs.findViewById(R.id.setting).performClick();
		// The fragment can be found by tag before its view exists, so both are checked.
		waitUntil(() -> tabs.getSupportFragmentManager().findFragmentByTag("setting") != null
				&& tabs.getSupportFragmentManager().findFragmentByTag("setting").getView() != null);
		return tabs.getSupportFragmentManager().findFragmentByTag("setting").getView();
	}

	private static String toast() {
		// Returns an empty string while no toast has been shown, so callers can poll with
		// contains.
		return ShadowToast.getLatestToast() == null ? "" : texts(ShadowToast.getLatestToast().getView());
	}

	private static void waitToast(final String text) {
		waitUntil(() -> toast().contains(text));
	}

	@Test
	public void pushSwitchSetsPushTimeAndIsRemembered() {
		CheckBox push = (CheckBox) settings().findViewById(R.id.openpush);
		assertTrue(push.isChecked());    // pushes are on from the first start
		push.performClick();
		// Turning push off clears the push days and stores false. Turning it on sets all seven
		// days with the push window ending at hour 23, and stores true.
		assertTrue(JPushInterface.pushDays.isEmpty());
		assertEquals("false", new CoreSharedPreferencesHelper(tabs).getValue("PREFS_START_OPEN"));
		waitToast("消息推送已关闭");
		push.performClick();
		assertEquals(7, JPushInterface.pushDays.size());
		assertEquals(23, JPushInterface.pushEndHour);
		assertEquals("true", new CoreSharedPreferencesHelper(tabs).getValue("PREFS_START_OPEN"));
		waitToast("消息推送已开启");
	}

	@Test
	public void switchedOffAppLeavesTheGrid() {
		new CoreSharedPreferencesHelper(RuntimeEnvironment.getApplication()).setValue("guided", "true");    // not the first start
		View view = settings(follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), TabFragmentActivity.class));
		// Turning off the first app in the app settings list and going back starts a new tab host
		// with app set to true. Its first category grid then no longer shows that app.
		view.findViewById(R.id.appset).performClick();
		SettingAppSetActivity set = follow(tabs, SettingAppSetActivity.class);
		View row = ((ViewGroup) set.findViewById(R.id.mylistview)).getChildAt(0);
		assertEquals("校园新闻", ((TextView) row.findViewById(R.id.appname)).getText().toString());
		row.findViewById(R.id.slipbtn).performClick();
		waitToast("您已关闭该应用");
		set.findViewById(R.id.back).performClick();
		final TabFragmentActivity again = follow(set, TabFragmentActivity.class);
		assertEquals("true", again.getIntent().getStringExtra("app"));
		again.findViewById(R.id.apps).performClick();
		waitUntil(() -> again.findViewById(R.id.appgrid) != null
				&& ((GridView) again.findViewById(R.id.appgrid)).getAdapter() != null
				&& ((GridView) again.findViewById(R.id.appgrid)).getAdapter().getCount() > 0);
		GridView grid = (GridView) again.findViewById(R.id.appgrid);
		// The expected count comes from the app table for category 1, so the check holds whatever
		// other apps are switched on.
		assertEquals(new AppDBHelper(again).getAppByCat("1").size(), grid.getAdapter().getCount());
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			assertFalse(texts(grid.getAdapter().getView(i, null, grid)).contains("校园新闻"));
		}
	}

	@Test
	public void feedbackCountsClearsAndSends() {
		settings().findViewById(R.id.feedback).performClick();
		SettingFeedBackActivity fb = follow(tabs, SettingFeedBackActivity.class);
		EditText content = (EditText) fb.findViewById(R.id.content);
		TextView count = (TextView) fb.findViewById(R.id.count);
		TextView send = (TextView) fb.findViewById(R.id.right_txt);
		assertEquals("140", count.getText().toString());
		// Appending 150 characters stops at the 140 limit, and the counter shows what is left: 140
		// - 140 = 0.
		content.append(new String(new char[150]).replace('\0', '好'));
		assertEquals(140, content.length());
		assertEquals("0", count.getText().toString());
		fb.findViewById(R.id.clear).performClick();
		assertEquals("140", count.getText().toString());
		// An empty box and a box of spaces give different messages. After a successful send the
		// box is cleared.
		send.performClick();
		waitToast("内容不能为空!");
		content.append("   ");
		send.performClick();
		waitToast("反馈内容不能为空");
		content.append("食堂饭菜不错abc");
		send.performClick();
		waitToast("发送反馈信息成功!");
		assertEquals(0, content.length());
		content.append("再说一句");
		// With unsent text, back opens a confirm dialog instead of closing the screen.
		fb.findViewById(R.id.back).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(fb.isFinishing());
	}

	@Test
	public void versionCheckDownloadsTheNewApk() throws Exception {
		PackageInfo self = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		// The package's own version code is set to 2 and then 1. At 2 the check reports the latest
		// version and starts nothing; at 1 it opens the upgrade screen with the new version and
		// its notes.
		self.versionCode = 2;
		View view = settings();
		view.findViewById(R.id.version).performClick();
		waitToast("当前已是最新版本");
		assertNull(shadowOf(tabs).peekNextStartedActivity());
		self.versionCode = 1;
		view.findViewById(R.id.version).performClick();
		final UpGradeActivity up = follow(tabs, UpGradeActivity.class);
		assertTrue(texts(up.getWindow().getDecorView()).contains("1.1.0"));
		assertTrue(texts(up.getWindow().getDecorView()).contains("新增校园风光浏览"));
		// Next downloads the package, fills the progress bar to 100, and starts a view intent with
		// the package-archive type. The intent's file has the same length as the served file.
		up.findViewById(R.id.next).performClick();
		Intent install = nextStarted(up);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(100, ((ProgressBar) up.findViewById(R.id.progress_horizontal)).getProgress());
		assertEquals(new File("stubs/data/files/ezzd-1.1.0.apk").length(), new File(install.getData().getPath()).length());
	}

	@Test
	public void cleanCacheRemovesFilesOlderThanTheChosenDays() throws Exception {
		File old = new File(CoreConstants.DOWNLOADPATH, "old.apk");
		File recent = new File(CoreConstants.DOWNLOADPATH, "recent.apk");
		old.getParentFile().mkdirs();
		new FileOutputStream(old).close();
		new FileOutputStream(recent).close();
		// Old is backdated ten days (10 × 24 × 3600 × 1000 ms), while recent keeps its fresh time.
		old.setLastModified(System.currentTimeMillis() - 10L * 24 * 3600 * 1000);
		View view = settings();
		view.findViewById(R.id.cleanCache).performClick();
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		assertEquals(5, choices.getAdapter().getCount());
		// Choice 1 of the five removes only the old file. Choice 4, clicked below, also removes
		// the recent one.
		choices.performItemClick(null, 1, 0);
		waitToast("缓存清理完毕");
		assertFalse(old.exists());
		assertTrue(recent.exists());
		view.findViewById(R.id.cleanCache).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 4, 0);
		waitUntil(() -> !recent.exists());
	}

	@Test
	public void aboutShowsVersionAndCopyright() {
		settings().findViewById(R.id.about).performClick();
		SettingAboutActivity about = follow(tabs, SettingAboutActivity.class);
		assertTrue(((TextView) about.findViewById(R.id.desc)).getText().toString().endsWith("1.0"));
		String copyright = ((TextView) about.findViewById(R.id.version)).getText().toString();
		assertTrue(copyright, copyright.contains("Copyright ©" + about.getString(R.string.about_year) + "-" + Calendar.getInstance().get(Calendar.YEAR)));
	}

	@Test
	public void recommendedAppsInstallUpdateOrUninstall() {
		// Two packages are registered as installed with version codes 1 and 2. The first card has
		// no installed package and shows install, and the second shows update. The third card's
		// button asks to remove the kb package.
		installed("com.dk.mp.library", 1);
		installed("com.dk.mp.kb", 2);
		settings().findViewById(R.id.apptj).performClick();
		SettingApkActivity apks = follow(tabs, SettingApkActivity.class);
		final ListView list = (ListView) apks.findViewById(R.id.listView);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		View card = list.getAdapter().getView(0, null, list);
		assertEquals("校园一卡通", ((TextView) card.findViewById(R.id.appname)).getText().toString());
		assertEquals("安装", ((TextView) card.findViewById(R.id.install)).getText().toString());
		assertEquals("更新", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.install)).getText().toString());
		list.getAdapter().getView(2, null, list).findViewById(R.id.install).performClick();
		Intent remove = nextStarted(apks);
		assertEquals(Intent.ACTION_DELETE, remove.getAction());
		assertEquals("package:com.dk.mp.kb", remove.getDataString());
		// Install on the first card downloads its package and opens it with a view intent. The
		// intent's file matches the served file in length.
		card.findViewById(R.id.install).performClick();
		Intent install = nextStarted(apks);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertNotNull(install.getData());
		assertEquals(new File("stubs/data/files/card-1.3.apk").length(), new File(install.getData().getPath()).length());
	}

	/**
	 * Registers a package with the given version code in the Robolectric package manager, so the
	 * list sees it as installed.
	 */
	private static void installed(String pkg, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
}
