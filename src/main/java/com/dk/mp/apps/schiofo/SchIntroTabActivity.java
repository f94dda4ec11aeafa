/*
 * Hosts the school introduction, history and department fragments as three tabs, each fragment
 * created once with the activity.
 */
package com.dk.mp.apps.schiofo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dk.mp.core.activity.BarFragmentActivity;
import com.dk.mp.framework.R;

public class SchIntroTabActivity extends BarFragmentActivity{
	Fragment desc = new SchIntroDescFragment();
	Fragment history = new SchIntroHistoryFragment();
	Fragment college = new SchIntroCollegeFragment();
	Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_apps_tab);
		findView(this);
		context=this;
		setTitle("消息中心");
		init();
	}
	private void init() {
		// The tab count is set before the indicators, which use positions 0 to 2, and the widths
		// are computed only after all three are added.
		setCount(3);
		setIndicator("学校简介", 0, desc);
		setIndicator("校史沿革", 1, history);
		setIndicator("院系介绍", 2, college);
		initTabWidth();
	}
}
