/*
 * Shows one document's detail fetched from the type_url extra. Each TextView in ids gets the
 * matching label plus the data field named in keys. Subclasses reuse the whole flow by replacing
 * layout, ids, keys and labels in their constructors, which run before onCreate reads them. The
 * fetch runs on a worker thread, and handler then fills the views on the main thread. The next
 * button is shown only when childurl is non-empty; it opens PersonSelectActivity, and
 * onActivityResult shows the returned names.
 */
package com.dk.mp.apps.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dk.mp.apps.oa.R;
import com.dk.mp.apps.oa.entity.Person;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.util.http.HttpClientUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 报告详情：从type_url取公文，逐项显示。待办公文带childurl时可进入下一步选人，选中的人员显示在下方。
 * 收文、发文详情只换布局和显示项。
 */
public class BaoGaoDetailActivity extends MyActivity {
	protected int layout = R.layout.oa_bao_gao_view;
	/** 显示项：控件id、JSON字段、标签 */
	protected int[] ids = { R.id.bh_txt, R.id.ng_time_txt, R.id.jin_jcd_txt, R.id.contant_txt };
	/**
	 * The three arrays are parallel: index i pairs a view id, a JSON key and a label. The loop
	 * runs over ids and reads keys and labels at the same index, so all three must have the same
	 * length.
	 */
	protected String[] keys = { "bh", "ngTime", "jjcd", "content" };
	protected String[] labels = { "编号：", "拟稿时间：", "紧急程度：", "内容：" };

	private JSONObject json;
	private String childurl;
	/**
	 * Starts empty and is replaced by the list PersonSelectActivity returns, so opening the picker
	 * again passes back the earlier choice.
	 */
	private ArrayList<Person> persons = new ArrayList<Person>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		setTitle(getIntent().getStringExtra("title"));
		findViewById(R.id.next).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BaoGaoDetailActivity.this, PersonSelectActivity.class);
				intent.putExtra("childurl", childurl);
				intent.putParcelableArrayListExtra("person", persons);
				startActivityForResult(intent, 1);
			}
		});
		showProgressDialog(this);
		new Thread(new Runnable() {
			public void run() {
				json = HttpClientUtil.getJsonByGet(BaoGaoDetailActivity.this, getIntent().getStringExtra("type_url"));
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			hideProgressDialog();
			try {
				// If the request returned null, json is null and this throws. That lands in
				// showServerError, the same as a missing field does.
				JSONObject data = json.getJSONObject("data");
				for (int i = 0; i < ids.length; i++) {
					((TextView) findViewById(ids[i])).setText(labels[i] + data.getString(keys[i]));
				}
				childurl = data.optString("childurl");
				if (StringUtils.isNotEmpty(childurl)) {
					findViewById(R.id.next).setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				showServerError();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			persons = data.getParcelableArrayListExtra("person");
			StringBuilder names = new StringBuilder();
			for (Person person : persons) {
				// The separator is added only once the builder is non-empty, so persons A and B
				// give "A、B".
				names.append(names.length() > 0 ? "、" : "").append(person.getName());
			}
			((TextView) findViewById(R.id.txv_person_selected)).setText(names.toString());
		}
	}
}
