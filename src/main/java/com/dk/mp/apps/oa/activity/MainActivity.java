/*
 * Shows the OA home screen with two entries and opens the matching document list on a tap. Each
 * list screen gets an interface path and a state extra. daiban opens WaitListActivity with state
 * 0, and any other clicked view opens ProcessedListActivity with state 1.
 */
package com.dk.mp.apps.oa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.dk.mp.apps.oa.R;
import com.dk.mp.core.activity.MyActivity;

/**
 * OA首页：待办、已办两个入口，各自打开对应的公文列表
 */
public class MainActivity extends MyActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oa_tab);
		setTitle(getIntent().getStringExtra("title"));
		findViewById(R.id.daiban).setOnClickListener(this);
		findViewById(R.id.yiban).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		if (v.getId() == R.id.daiban) {
			intent.setClass(this, WaitListActivity.class);
			intent.putExtra("interface", "apps/oa/daiban");
			intent.putExtra("state", "0");
		} else {
			intent.setClass(this, ProcessedListActivity.class);
			intent.putExtra("interface", "apps/oa/yiban");
			intent.putExtra("state", "1");
		}
		startActivity(intent);
	}
}
