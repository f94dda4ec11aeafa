package com.dk.mp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Starts the app as its host would: the manifest's application and LAUNCHER activity, against
 * the campus stand-in, runs the main looper and prints each screen it reaches (its activity and
 * visible texts). Not part of the test run: `mvn -q test -Dtest=Launcher`; with -Dlaunch.again=true
 * it is a later start, past the first-run guide.
 */
public class Launcher extends Harness {

	@Test
	public void run() throws Exception {
		if (Boolean.getBoolean("launch.again")) {
			new CoreSharedPreferencesHelper(RuntimeEnvironment.getApplication()).setValue("guided", "true");
		}
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		Intent next = main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
		while (next != null) {
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity screen = Robolectric.buildActivity(cls, next).setup().get();
			next = null;
			for (int i = 0; i < 150 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
				next = shadowOf(screen).getNextStartedActivity();
			}
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("== " + cls.getName());
			System.out.println(texts(screen.getWindow().getDecorView()));
		}
	}
}
