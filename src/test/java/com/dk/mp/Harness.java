package com.dk.mp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dk.mp.stub.CampusServer;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Base of the app's tests: the campus stand-in runs in-process at the address R.string.rootUrl
 * names; each test starts from fresh stand-in data. Screens are followed as the app starts them.
 * The looper's clock moves with real time, as a device's does: a scroll that re-posts itself
 * until its Scroller's time is up (the home tab's pull-to-refresh) ends instead of spinning.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {

	protected static CampusServer server;
	private static Thread clock;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = CampusServer.start(CampusServer.PORT);
		}
		server.reset();
		if (clock == null) {
			clock = new Thread(new Runnable() {
				public void run() {
					while (true) {
						try {
							Thread.sleep(10);
							ShadowSystemClock.advanceBy(Duration.ofMillis(10));
						} catch (Exception e) {
							// a looper was created meanwhile: the next tick moves the clock
						}
					}
				}
			});
			clock.setDaemon(true);
			clock.start();
		}
		// the push stand-in's memory of what an earlier test told it
		JPushInterface.pushDays = null;
		JPushInterface.alias = null;
		JPushInterface.tags = null;
	}

	/** Runs the main looper until the condition holds (worker threads post to it), 60 s at most. */
	public static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 60000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The intent that the activity starts next, once it has started one. */
	public static Intent nextStarted(final Activity from) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(from).getNextStartedActivity();
	}

	/** Starts the screen that the activity starts next, which must be of the given class. */
	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent intent = nextStarted(from);
		assertNotNull(intent.getComponent());
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** A finger put down at the first y, moved through the others and lifted at the last, as a user drags. */
	public static void drag(View view, int... ys) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + ys.length * 10, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
	}

	/** Every visible text under the view, joined by newlines. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
