/*
 * Intro screen for the gesture lock. Its single button opens CreateGesturePasswordActivity and
 * finishes this screen, so pressing back from the create screen does not return here.
 */
package com.dk.mp.core.activity.lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dk.mp.core.R;

/**
 * 手势密码引导界面
 */
public class GuideGesturePasswordActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturepassword_guide);
		findViewById(R.id.gesturepwd_guide_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(GuideGesturePasswordActivity.this, CreateGesturePasswordActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
