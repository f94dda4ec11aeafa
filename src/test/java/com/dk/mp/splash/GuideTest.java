/*
 * Robolectric tests of the first-start path: a fresh SplashActivity leads to GuideActivity, whose
 * start button leads on to TabFragmentActivity, and a later SplashActivity goes straight to the
 * tabs. The second test takes the network away and checks that the guide's dialog sends the user
 * to the system settings. Both use the Harness helpers follow, waitUntil and nextStarted.
 */
package com.dk.mp.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;

import com.dk.mp.Harness;
import com.dk.mp.core.app.AppCatManager;
import com.dk.mp.framework.R;
import com.dk.mp.main.message.manager.MessageManager;
import com.dk.mp.main.tab.TabFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class GuideTest extends Harness {

	@Test
	public void firstStartGoesThroughTheGuideLaterStartsDoNot() {
		GuideActivity guide = follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), GuideActivity.class);
		final View start = guide.findViewById(R.id.btn);
		// Polls until the start button is visible, and only then checks the three app categories
		// and clicks it.
		waitUntil(() -> start.getVisibility() == View.VISIBLE);
		assertEquals(3, AppCatManager.getAppCat(guide).size());
		start.performClick();
		follow(guide, TabFragmentActivity.class);
		assertEquals(1, MessageManager.getCountOfNotRead(guide));    // the welcome message, unread
		// A new splash in the same test, after the guide has run once, must skip the guide and
		// land on the tabs.
		follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), TabFragmentActivity.class);
	}

	@Test
	public void offlineGuideOffersTheNetworkSettings() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, code that asks ConnectivityManager for it sees the device as
		// offline, which should make the guide show its dialog.
		shadowOf(cm).setActiveNetworkInfo(null);
		GuideActivity guide = follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), GuideActivity.class);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals(Settings.ACTION_SETTINGS, nextStarted(guide).getAction());
	}
}
