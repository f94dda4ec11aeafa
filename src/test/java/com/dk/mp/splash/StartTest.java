/*
 * Robolectric tests of what follows a splash once the guide has been done: the home tab's news
 * list and slide pager, and the background threads that rotate the slides. The running helper
 * snapshots nothing itself. Each test takes the set of live threads before it builds an activity,
 * then counts only threads created after that which have the named class in their stack. A test
 * passes when rotation happens on at most one such thread, and when none is left after the
 * activity is destroyed.
 */
package com.dk.mp.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.dk.mp.Harness;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.main.home.TabMainActivity;
import com.dk.mp.main.home.TabMainFragment;
import com.dk.mp.main.home.db.SlideDBHelper;
import com.dk.mp.main.tab.TabFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StartTest extends Harness {

	@Test
	public void splashHandsOverToHomeTabWithSlidesAndNews() {
		new CoreSharedPreferencesHelper(RuntimeEnvironment.getApplication()).setValue("guided", "true");    // not the first start
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TabFragmentActivity tabs = follow(splash, TabFragmentActivity.class);
		// The home tab is found by its fragment tag "home"; a different tag would give null and
		// fail on getView.
		TabMainFragment home = (TabMainFragment) tabs.getSupportFragmentManager().findFragmentByTag("home");
		final ListView list = (ListView) home.getView().findViewById(com.dk.mp.framework.R.id.list_view);
		// Waits for more than two rows so that the list holds loaded news, not only its first
		// rows.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		String shown = texts(home.getView());
		// The collected text is the failure message, so a failed run prints everything the home
		// screen showed.
		assertTrue(shown, shown.contains("第二食堂新增特色窗口"));
		assertEquals(3, ((ViewPager) home.getView().findViewById(com.dk.mp.framework.R.id.pager)).getAdapter().getCount());
	}

	/** How many threads not in before are running code of the class (or its inner classes), in the method if one is named. */
	private static int running(Set<Thread> before, Class<?> cls, String method) {
		// A thread is counted once, however many matching frames it has; the break stops at the
		// first match.
		int n = 0;
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			// Threads alive before the test, such as the runner's own, are never counted.
			if (!before.contains(t.getKey())) {
				for (StackTraceElement e : t.getValue()) {
					// startsWith also matches inner classes, whose names go on with "$", e.g.
					// TabMainFragment$1 counts for TabMainFragment.
					if (e.getClassName().startsWith(cls.getName()) && (method == null || method.equals(e.getMethodName()))) {
						n++;
						break;
					}
				}
			}
		}
		return n;
	}

	@Test
	public void homeTabRotatesSlidesOnOneThreadThatEndsWithTheScreen() {
		assertTrue(new SlideDBHelper(RuntimeEnvironment.getApplication()).checkEmpty());
		// The snapshot must be taken before the activity is built, or its rotation thread would be
		// in the set and never counted.
		final Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		ActivityController<TabFragmentActivity> tabs = Robolectric.buildActivity(TabFragmentActivity.class).setup();
		final ViewPager pager = (ViewPager) tabs.get().findViewById(com.dk.mp.framework.R.id.pager);
		// the first load shows no cached slides, the refresh that follows it the stand-in's 3
		waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		final int shown = pager.getCurrentItem();
		// A change of the current page with no user input shows that the rotation is running.
		waitUntil(() -> pager.getCurrentItem() != shown);
		// At most one thread may be inside whatOption; zero is allowed because the thread may be
		// between calls when its stack is read.
		assertTrue(running(before, TabMainFragment.class, "whatOption") <= 1);
		tabs.pause().stop().destroy();
		// After destroy, the test waits until no new thread runs any TabMainFragment code at all,
		// not only whatOption.
		waitUntil(() -> running(before, TabMainFragment.class, null) == 0);
	}

	@Test
	public void homeScreenRotationEndsWithTheScreen() {
		final Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		ActivityController<TabMainActivity> home = Robolectric.buildActivity(TabMainActivity.class).setup();
		// Here exactly one thread must be in whatOption before the screen is torn down.
		waitUntil(() -> running(before, TabMainActivity.class, "whatOption") == 1);
		home.pause().stop().destroy();
		waitUntil(() -> running(before, TabMainActivity.class, null) == 0);
	}
}
