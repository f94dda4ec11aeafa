/*
 * Shows one college from two intent extras: "name" becomes the title and "content" goes into the
 * DetailView of the news detail layout.
 */
package com.dk.mp.apps.schiofo;

import android.os.Bundle;

import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.view.textview.DetailView;
import com.dk.mp.framework.R;

/**
 * 院系详情：标题为院系名称，正文为院系的HTML介绍。
 */
public class SchIntroCollegeDetailActivity extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_news_detail);
		setTitle(getIntent().getStringExtra("name"));
		DetailView content = (DetailView) findViewById(R.id.content);
		content.setText(getIntent().getStringExtra("content"));
	}
}
