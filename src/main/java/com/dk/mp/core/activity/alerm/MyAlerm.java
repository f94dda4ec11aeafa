/*
 * Shows an alarm reminder screen built from the launching intent's extras and loops the device's
 * default alarm ringtone on the alarm stream. onCreate calls findView before playAlarmRing, so the
 * buttons are wired first and the player is created afterwards. The confirm button rebuilds the
 * broadcast intent for MyAlarmReceiver and cancels the matching AlarmManager alarm. Every exit
 * path stops the ringing and closes the activity: confirm, cancel, Back, pause and destroy. The
 * player is released only in onDestroy.
 */
package com.dk.mp.core.activity.alerm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dk.mp.core.R;
import com.dk.mp.core.util.StringUtils;

import java.io.IOException;

public class MyAlerm extends Activity{
	private TextView titleText;
	private TextView contentText;
	private Button button;
	private Button cancel;
	/**
	 * Created in playAlarmRing and shared by every button, key and lifecycle handler that stops
	 * the sound.
	 */
	private MediaPlayer mMediaPlayer = null;

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.core_dialog_alerm);
		
		this.findView();
		this.playAlarmRing();
	}
	
	private void findView(){
		titleText = (TextView)findViewById(R.id.biaoti);
		contentText = (TextView)findViewById(R.id.content);
		button = (Button)findViewById(R.id.ok);
		cancel = (Button)findViewById(R.id.cancel);
		
		
		String title = this.getIntent().getStringExtra("title");
		titleText.setText(title);
		// Each non-empty extra adds one labelled line, e.g. location "A", no contents, time_start
		// "8:00" and time_end "9:00" give "地点:A\n时间:8:00 9:00"; when location is empty the text
		// starts with a newline.
		String info="";
		if(StringUtils.isNotEmpty(getIntent().getStringExtra("location"))){
			info+="地点:"+getIntent().getStringExtra("location");
		}
		if(StringUtils.isNotEmpty(getIntent().getStringExtra("contents"))){
			info+="\n内容:"+getIntent().getStringExtra("contents");
		}
		if(StringUtils.isNotEmpty(getIntent().getStringExtra("time_start"))){
			info+="\n时间:"+getIntent().getStringExtra("time_start")+" "+getIntent().getStringExtra("time_end");
		}
		contentText.setText(info);
		
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The action, target class and request code must equal those used when the alarm
				// was scheduled, because PendingIntent matching ignores extras.
				Intent intentAlarm = new Intent(MyAlerm.this,MyAlarmReceiver.class);
				intentAlarm.setAction("AlarmReceiver");
				intentAlarm.putExtra("eventId", getIntent().getStringExtra("eventId"));
				intentAlarm.putExtra("title", getIntent().getStringExtra("title"));
				intentAlarm.putExtra("location", getIntent().getStringExtra("location"));
				intentAlarm.putExtra("contents", getIntent().getStringExtra("contents"));
				intentAlarm.putExtra("time_start", getIntent().getStringExtra("time_start"));
				intentAlarm.putExtra("time_end", getIntent().getStringExtra("time_end"));
				
                // The request code is eventId parsed with Integer.parseInt, so eventId has to be a
                // decimal integer string. FLAG_UPDATE_CURRENT returns the existing PendingIntent
                // with its extras refreshed.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(MyAlerm.this, Integer.parseInt(getIntent().getStringExtra("eventId")),
                		intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
                
                AlarmManager aManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
                aManager.cancel(pendingIntent);
                
                
				// Stopping before finish keeps the looping ringtone from outliving the screen.
				if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
				MyAlerm.this.finish();
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
				MyAlerm.this.finish();
			}
		});
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// After release the player cannot be reused; no other handler runs once the activity is
		// destroyed.
		if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
		mMediaPlayer.release();
		this.finish();
	}
	
	protected void onPause(){
		super.onPause();
		// Leaving the screen, e.g. switching apps, silences the alarm and dismisses the reminder
		// instead of keeping it in the background.
		if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
		this.finish();
	}

	// 播放闹钟铃声
	private void playAlarmRing() {
		Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(this, alert);
			final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// With the alarm volume at 0 the player is created but never prepared or started, so
			// isPlaying stays false and every stop call is skipped.
			if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				// Looping keeps the ring going until one of the stop paths runs.
				mMediaPlayer.setLooping(true);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Back is consumed (returns true) after stopping the ring; every other key goes to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
			MyAlerm.this.finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
