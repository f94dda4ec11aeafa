package com.dk.mp.apps.schedule.activity;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.dk.mp.apps.schedule.R;

/**
 * 日程页面的基类: a FragmentActivity whose title goes into the title bar.
 */
public class BaseFragmentActivity extends FragmentActivity {

	public void setTitle(String title) {
		TextView textView = (TextView) findViewById(R.id.title);
		textView.setText(title);
	}
}
