/*
 * Searches the cached yellow-page numbers of one group by keyword. The search button rejects empty
 * input; otherwise query shows a progress dialog and reads matches from YellowPageDBHelper on a
 * worker thread, storing them in list before posting a message. The handler then shows either the
 * results or the empty text and hides the dialog. Tapping a result opens the dialer.
 */
package com.dk.mp.apps.yellowpage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.mp.apps.yellowpage.db.YellowPageDBHelper;
import com.dk.mp.apps.yellowpage.entity.PhoneNum;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.view.edittext.SearchEditText;
import com.dk.mp.framework.R;

import java.util.List;

/**
 * 校园黄页搜索界面
 */
@SuppressLint("HandlerLeak")
public class YellowPageSearchActivity extends MyActivity implements
		AdapterView.OnItemClickListener {

	private YellowPageAdapter mAdapter;
	private ListView mListView;
	private SearchEditText searchKeywords;
	private List<PhoneNum> list;
	private TextView txt;
	/**
	 * 声明Handler对象
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			// The handler ignores msg.what and reads list, which the worker thread sets before
			// sending, so it only runs after a query has filled it.
			if (list.size() == 0) {
				mListView.setVisibility(View.GONE);
				txt.setVisibility(View.VISIBLE);
			} else {
				// A new adapter is built per search, so earlier results are replaced, not merged.
				mAdapter = new YellowPageAdapter(YellowPageSearchActivity.this, list);
				mListView.setAdapter(mAdapter);
				mListView.setVisibility(View.VISIBLE);
				txt.setVisibility(View.GONE);
			}

			hideProgressDialog();
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_yellowpage_search);

		findView();

		setTitle(R.string.yellowpage_query);
	}

	private void findView() {
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setOnItemClickListener(this);
		txt = (TextView) findViewById(R.id.txt);

		// 输入框
		searchKeywords = (SearchEditText) findViewById(R.id.search_Keywords);

		// 初始化搜索按钮
		Button buttonSearch = (Button) findViewById(R.id.button_search);
		buttonSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String str = searchKeywords.getText().toString();
				// Only an exactly empty string is rejected; whitespace-only input is still
				// searched.
				if ("".equals(str)) {
					showMessage(R.string.searchHint);
				} else {// 查询
					query(str);
				}
			}
		});
	}

	private void query(final String key) {
		showProgressDialog(this);

		new Thread(new Runnable() {
			@Override
			public void run() {
				YellowPageDBHelper db = new YellowPageDBHelper(
						YellowPageSearchActivity.this);
				// The group id is read from the launching intent's "id" extra and passed along
				// with the keyword.
				list = db.query(getIntent().getStringExtra("id"),
						key);

				handler.sendEmptyMessage(1);
			}
		}).start();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Uri uri = Uri.parse("tel:" + ((PhoneNum) parent.getItemAtPosition(position)).getNum());
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		startActivity(intent);
	}
}
