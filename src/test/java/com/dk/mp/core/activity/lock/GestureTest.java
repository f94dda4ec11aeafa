/*
 * Covers the gesture lock. Tests create a pattern from the settings tab and unlock into whatever
 * the unlock screen was opened for. They check the wrong-attempt countdown and 30-second lockout,
 * the reset through the login password, and a locked app tile that demands the gesture first.
 * Patterns are written and drawn as cell numbers 0 to 8 on the 3×3 grid. saved() stores the login
 * and pattern before any screen starts, and draw() replays a finger path as touch events on the
 * on-screen LockPatternView. start() goes through the splash screen and sets tabs, so tests that
 * read tabs must call it first.
 */
package com.dk.mp.core.activity.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.mp.Harness;
import com.dk.mp.core.activity.HttpWebActivity;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.view.locus.LockPatternUtils;
import com.dk.mp.core.view.locus.LockPatternView;
import com.dk.mp.framework.R;
import com.dk.mp.main.app.AppTabFragment;
import com.dk.mp.main.setting.SettingAppLockActivity;
import com.dk.mp.main.tab.TabFragmentActivity;
import com.dk.mp.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

public class GestureTest extends Harness {

	/**
	 * Cells 0, 3 and 6 run down the left column and 7 sits in the bottom row, middle column (7 = 2
	 * * 3 + 1), making an L.
	 */
	private static final int[] L = { 0, 3, 6, 7 };    // cells numbered row * 3 + column

	private TabFragmentActivity tabs;

	/** Saves the login and the given gesture (null: none). */
	private static void saved(int[] gesture) {
		// The login is stored in every case because the forgot-gesture path checks the typed
		// password against this one.
		new CoreSharedPreferencesHelper(RuntimeEnvironment.getApplication()).setLoginMsg("20210101", "123456");
		if (gesture != null) {
			LockPatternView.Cell[] cells = new LockPatternView.Cell[gesture.length];
			for (int i = 0; i < gesture.length; i++) {
				// Turns a cell number into row and column, e.g. 5 becomes Cell.of(1, 2).
				cells[i] = LockPatternView.Cell.of(gesture[i] / 3, gesture[i] % 3);
			}
			new LockPatternUtils(RuntimeEnvironment.getApplication()).saveLockPattern(Arrays.asList(cells));
		}
	}

	/** Starts the app (guide seen) on the tab. */
	private TabFragmentActivity start(int tab) {
		// With the guide marked as seen, the splash screen is expected to go straight to the tab
		// screen.
		new CoreSharedPreferencesHelper(RuntimeEnvironment.getApplication()).setValue("guided", "true");
		tabs = follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), TabFragmentActivity.class);
		tabs.findViewById(tab).performClick();
		// Idling the main looper runs the tab switch's posted work before the test looks up views
		// in it.
		shadowOf(Looper.getMainLooper()).idle();
		return tabs;
	}

	/** The unlock screen started with the intent (no extras: from the settings row), the gesture L saved. */
	private static UnlockGesturePasswordActivity unlock(Intent intent) {
		saved(L);
		return Robolectric.buildActivity(UnlockGesturePasswordActivity.class, intent).setup().get();
	}

	/** Draws the cells on the screen's pattern view with the finger. */
	private static void draw(Activity screen, int viewId, int... cells) {
		// Idles first so the view has been laid out; before layout its width and height are 0 and
		// every point would land at the origin.
		shadowOf(Looper.getMainLooper()).idle();
		LockPatternView view = (LockPatternView) screen.findViewById(viewId);
		// w and h are the size of one cell; the centre of cell c is ((c % 3 + 0.5) * w, (c / 3 +
		// 0.5) * h), so cell 5 is at (2.5w, 1.5h).
		float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		// Runs one step more than there are cells. The first step sends DOWN on the first cell and
		// each middle step sends MOVE. The extra step sends UP on the last cell, which Math.min
		// clamps to: for 0, 1, 2 that is DOWN@0, MOVE@1, MOVE@2, UP@2.
		for (int i = 0; i <= cells.length; i++) {
			int c = cells[Math.min(i, cells.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Event time t + i keeps the events one millisecond apart and in order, all sharing
			// the down time t.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, (c % 3 + 0.5f) * w, (c / 3 + 0.5f) * h, 0));
		}
	}

	private static String header(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void setAGestureFromSettings() {
		saved(null);
		start(R.id.setting).findViewById(R.id.applock).performClick();    // settings tab → app lock row
		UnlockGesturePasswordActivity unlock = follow(tabs, UnlockGesturePasswordActivity.class);
		GuideGesturePasswordActivity guide = follow(unlock, GuideGesturePasswordActivity.class);
		guide.findViewById(R.id.gesturepwd_guide_btn).performClick();
		CreateGesturePasswordActivity create = follow(guide, CreateGesturePasswordActivity.class);
		// Three cells fall short of the four-point minimum.
		draw(create, R.id.gesturepwd_create_lockview, 0, 1, 2);
		assertEquals("至少需连接4个点，请重试", header(create, R.id.gesturepwd_create_text));
		// Going from 0 to 2 crosses cell 1, so the recorded pattern is 0, 1, 2, 5, and that is why
		// drawing 0, 1, 2, 5 later confirms it.
		draw(create, R.id.gesturepwd_create_lockview, 0, 2, 5);    // passes over 1
		assertEquals("图案已记录", header(create, R.id.gesturepwd_create_text));
		// Moves on to the confirm step, where a different pattern such as L is rejected.
		create.findViewById(R.id.right_btn).performClick();
		draw(create, R.id.gesturepwd_create_lockview, L);
		assertEquals("与上次绘制的图案不一致，请重试", header(create, R.id.gesturepwd_create_text));
		draw(create, R.id.gesturepwd_create_lockview, 0, 1, 2, 5);
		assertEquals("您的新解锁图案", header(create, R.id.gesturepwd_create_text));
		create.findViewById(R.id.right_btn).performClick();
		assertTrue(create.isFinishing());
		LockPatternUtils utils = new LockPatternUtils(create);
		// Cells (0,0), (0,1), (0,2), (1,2) are cells 0, 1, 2 and 5, the pattern drawn above.
		assertTrue(utils.checkPattern(Arrays.asList(LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(0, 1),
				LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(1, 2))));
	}

	@Test
	public void rightGestureOpensWhatItWasCalledFor() {
		// With no extras, a correct gesture leads to the app lock settings, as when opened from
		// the settings row.
		UnlockGesturePasswordActivity unlock = unlock(new Intent());
		draw(unlock, R.id.gesturepwd_unlock_lockview, L);
		assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
		follow(unlock, SettingAppLockActivity.class);
		assertTrue(unlock.isFinishing());
		// A locked web app, as AppUtil.checkApp passes it.
		unlock = unlock(new Intent().putExtra("url", "http://127.0.0.1:8089/mp/file/download/guide.html").putExtra("title", "新生指南").putExtra("id", "4600000"));
		draw(unlock, R.id.gesturepwd_unlock_lockview, L);
		Intent web = nextStarted(unlock);
		assertEquals(HttpWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("新生指南", web.getStringExtra("title"));
		assertEquals("http://127.0.0.1:8089/mp/file/download/guide.html", web.getStringExtra("url"));
	}

	@Test
	public void wrongGesturesCountDownThenLockFor30Seconds() {
		UnlockGesturePasswordActivity unlock = unlock(new Intent());
		// Three cells only get a too-short toast and use up no attempt, since the countdown below
		// still starts at 4.
		draw(unlock, R.id.gesturepwd_unlock_lockview, 0, 1, 2);
		assertEquals("输入长度不够，请重试", ShadowToast.getTextOfLatestToast());
		// Five wrong full-length patterns count the header down from 4 to 0; after the fifth, the
		// lockout toast appears.
		for (int i = 4; i >= 0; i--) {
			draw(unlock, R.id.gesturepwd_unlock_lockview, 0, 1, 2, 5);
			assertEquals("密码错误，还可以再输入" + i + "次", header(unlock, R.id.gesturepwd_unlock_text));
		}
		assertEquals("您已5次输错密码，请30秒后再试", ShadowToast.getTextOfLatestToast());
		// Ten seconds into the 30-second lock, the header shows the seconds left, and a correct
		// pattern is ignored.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(header(unlock, R.id.gesturepwd_unlock_text).endsWith(" 秒后重试"));
		draw(unlock, R.id.gesturepwd_unlock_lockview, L);    // locked: ignored
		assertFalse(unlock.isFinishing());
		// 10 + 25 = 35 seconds is past the 30-second lock, so L now unlocks and the screen
		// finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
		draw(unlock, R.id.gesturepwd_unlock_lockview, L);
		assertTrue(unlock.isFinishing());
	}

	@Test
	public void forgotGestureAsksTheLoginPassword() {
		UnlockGesturePasswordActivity unlock = unlock(new Intent());
		unlock.findViewById(R.id.gesturepwd_unlock_forget).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.content)).setText("654321");
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		// A wrong login password gives an error toast (texts() adds the trailing newline) and
		// leaves the saved pattern in place.
		assertEquals("登录密码有误\n", texts(ShadowToast.getLatestToast().getView()));
		assertTrue(new LockPatternUtils(unlock).savedPatternExists());
		unlock.findViewById(R.id.gesturepwd_unlock_forget).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.content)).setText("123456");
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		// The right login password clears the saved pattern and opens the guide to draw a new one.
		follow(unlock, GuideGesturePasswordActivity.class);
		assertFalse(new LockPatternUtils(unlock).savedPatternExists());
	}

	@Test
	public void aLockedAppAsksForTheGestureFirst() {
		saved(L);
		start(R.id.apps);
		// A one-element array lets the lambda hand back the grid it finds, since a captured local
		// must be effectively final.
		final GridView[] life = new GridView[1];
		waitUntil(() -> {
			AppTabFragment tab = (AppTabFragment) tabs.getSupportFragmentManager().findFragmentByTag("apps");
			// Waits until the apps fragment exists with at least three pages, then takes the grid
			// of page index 2 once its view and adapter exist.
			if (tab == null || tab.pager.getAdapter() == null || tab.pager.getAdapter().getCount() < 3) {
				return false;
			}
			android.view.View page = ((FragmentPagerAdapter) tab.pager.getAdapter()).getItem(2).getView();
			life[0] = page == null ? null : (GridView) page.findViewById(R.id.appgrid);
			return life[0] != null && life[0].getAdapter() != null;
		});
		// The app lock screen (as the unlock screen opens it): 黄页 switched on.
		SettingAppLockActivity lock = Robolectric.buildActivity(SettingAppLockActivity.class).setup().get();
		LinearLayout rows = (LinearLayout) lock.findViewById(R.id.mylistview);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if ("黄页".equals(((TextView) rows.getChildAt(i).findViewById(R.id.appname)).getText().toString())) {
				((CheckBox) rows.getChildAt(i).findViewById(R.id.slipbtn)).setChecked(true);
			}
		}
		// Checking the row for 黄页 is expected to store "true" under lock_900000, the id the yellow
		// page app is launched with.
		assertEquals("true", new CoreSharedPreferencesHelper(lock).getValue("lock_900000"));
		// Its tile (生活服务, first) now asks for the gesture, which then opens it.
		life[0].performItemClick(null, 0, 0);
		UnlockGesturePasswordActivity unlock = follow(tabs, UnlockGesturePasswordActivity.class);
		draw(unlock, R.id.gesturepwd_unlock_lockview, L);
		Intent app = nextStarted(unlock);
		// After the correct pattern, the unlock screen starts the yellow page group screen with
		// its title, instead of the tile opening it directly.
		assertEquals("com.dk.mp.apps.yellowpage.YellowPageGroupActivity", app.getComponent().getClassName());
		assertEquals("黄页", app.getStringExtra("title"));
	}
}
