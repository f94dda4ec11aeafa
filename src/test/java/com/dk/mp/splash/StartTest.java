package com.dk.mp.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dk.mp.Harness;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.main.home.TabMainFragment;
import com.dk.mp.main.tab.TabFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends Harness {

	@Test
	public void splashHandsOverToHomeTabWithSlidesAndNews() {
		new CoreSharedPreferencesHelper(RuntimeEnvironment.getApplication()).setValue("guided", "true");    // not the first start
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TabFragmentActivity tabs = follow(splash, TabFragmentActivity.class);
		TabMainFragment home = (TabMainFragment) tabs.getSupportFragmentManager().findFragmentByTag("home");
		final ListView list = (ListView) home.getView().findViewById(com.dk.mp.framework.R.id.list_view);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		String shown = texts(home.getView());
		assertTrue(shown, shown.contains("第二食堂新增特色窗口"));
		assertEquals(3, ((android.support.v4.view.ViewPager) home.getView().findViewById(com.dk.mp.framework.R.id.pager)).getAdapter().getCount());
	}
}
