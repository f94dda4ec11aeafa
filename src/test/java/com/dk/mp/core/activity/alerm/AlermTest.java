package com.dk.mp.core.activity.alerm;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;

import com.dk.mp.Harness;
import com.dk.mp.core.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class AlermTest extends Harness {

	/** With the alarm volume at zero the ring is not played, and the alert still opens and closes. */
	@Test
	public void silentAlarmOpensAndCloses() {
		Context app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				new ShadowMediaPlayer.MediaInfo());
		// a player used out of order throws, as on a device
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
		ActivityController<MyAlerm> alerm = Robolectric.buildActivity(MyAlerm.class,
				new Intent().putExtra("title", "答辩").putExtra("eventId", "1")).setup();
		alerm.get().findViewById(R.id.cancel).performClick();
		alerm.pause().stop().destroy();
		assertTrue(alerm.get().isFinishing());
	}
}
