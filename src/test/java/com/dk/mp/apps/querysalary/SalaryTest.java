/*
 * Checks the salary app opened through AppUtil.startActivity with app id "1500000" after a login:
 * the newest month shows as one block, each pull-up adds the month before, a month without salary
 * gives a toast without stopping later pulls, and a month picked in the wheel dialog opens
 * SalaryQueryActivity for that month.
 */
package com.dk.mp.apps.querysalary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.dk.mp.Harness;
import com.dk.mp.ezzd.R;
import com.dk.mp.core.activity.user.UserHttpUtil;
import com.dk.mp.core.app.AppUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

public class SalaryTest extends Harness {

	/** Logs in and opens the salary app (id 1500000) as the app list does. */
	private SalaryActivity open(String user, String psw) {
		UserHttpUtil.login(RuntimeEnvironment.getApplication(), user, psw);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new AppUtil(host).startActivity("1500000", "0", "工资查询");
		return follow(host, SalaryActivity.class);
	}

	/**
	 * Each shown month is one child of detailview, so n is the number of months loaded.
	 */
	private static void waitBlocks(final Activity a, final int n) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((LinearLayout) a.findViewById(R.id.detailview)).getChildCount() == n;
			}
		});
	}

	@Test
	public void showsNewestMonth() {
		SalaryActivity a = open("t1001", "888888");
		waitBlocks(a, 1);
		String t = texts(a.findViewById(R.id.detailview));
		assertTrue(t, t.contains("2025-03") && t.contains("绩效工资\n2350.00") && t.contains("7390.00"));
	}

	@Test
	public void noSalaryShowsNotice() {
		// This user has no salary data; the toast comes after the query, hence the wait.
		open("20210101", "123456");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null
						&& texts(ShadowToast.getLatestToast().getView()).contains("没有查询到您的工资信息！");
			}
		});
	}

	/** Lets the scroll to the new block finish (as a drawn frame would), then drags the content up past the footer. */
	private static void pullUp(Activity a) {
		// No frame is drawn, so computeScroll is called to apply the scroller's position after a
		// second of looper time; the drag then goes from y 400 up to 10.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		a.findViewById(R.id.scrollview).computeScroll();
		drag(a.findViewById(R.id.main_pull_refresh_view), 400, 370, 200, 10);
	}

	@Test
	public void pullUpAddsMonthBefore() throws Exception {
		server.data("salary").getJSONArray("salaries").remove(2);    // none for 2025-01
		SalaryActivity a = open("t1001", "888888");
		waitBlocks(a, 1);
		pullUp(a);
		waitBlocks(a, 2);
		String text = texts(((LinearLayout) a.findViewById(R.id.detailview)).getChildAt(1));
		assertTrue(text, text.startsWith("2025-02") && text.contains("1980.00"));
		// a month without salary shows the notice, and the next pull still loads the one before
		pullUp(a);
		waitUntil(() -> ShadowToast.getLatestToast() != null
				&& texts(ShadowToast.getLatestToast().getView()).contains("没有查询到您的工资信息！"));
		pullUp(a);
		waitBlocks(a, 3);
		assertTrue(texts(((LinearLayout) a.findViewById(R.id.detailview)).getChildAt(2)).startsWith("2024-12"));
	}

	@Test
	public void pickedMonthOpensQuery() {
		SalaryActivity a = open("t1001", "888888");
		waitBlocks(a, 1);
		a.findViewById(R.id.right).performClick();
		Dialog wheel = ShadowDialog.getLatestDialog();
		((NumberPicker) wheel.findViewById(R.id.wheel2_1)).setValue(2025);
		((NumberPicker) wheel.findViewById(R.id.wheel2_2)).setValue(1);
		// Confirming the wheels set above starts the query screen, which shows one block for the
		// picked month.
		wheel.findViewById(R.id.buttonsure).performClick();
		final SalaryQueryActivity q = follow(a, SalaryQueryActivity.class);
		waitBlocks(q, 1);
		String text = texts(q.findViewById(R.id.detailview));
		assertTrue(text, text.startsWith("2025-01") && text.contains("年终奖\n6000.00"));
	}
}
