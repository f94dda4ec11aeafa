/*
 * Lists pending documents from the "interface" URL page by page, with pull-to-refresh and
 * load-more in an XListView. getList loads a page over the network on a worker thread, or from
 * SharedPreferences JSON when offline, stores it in temp and posts to the handler. The handler
 * merges temp into list, binds or refreshes the adapter, and ends the progress dialog and the
 * active indicator. curPage and refreshOrLoad are set by onRefresh and onLoadMore before each
 * getList, so the handler knows whether to replace or append. A row tap opens a detail screen
 * chosen by document type.
 */
package com.dk.mp.apps.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.dk.mp.apps.oa.R;
import com.dk.mp.apps.oa.adapter.DocAdapter;
import com.dk.mp.apps.oa.entity.Doc;
import com.dk.mp.apps.oa.entity.PageMsg;
import com.dk.mp.apps.oa.manager.OAManager;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.ProgressDialogUtil;
import com.dk.mp.core.view.listview.XListView;
import com.dk.mp.core.view.listview.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WaitListActivity extends MyActivity implements IXListViewListener{

	String interfaceUri;
	Activity context;
	List<Doc> list;
	List<Doc> temp = new ArrayList<Doc>();
	XListView listview;
	DocAdapter docAdapter;
	PageMsg page = new PageMsg();
	String state;
	CoreSharedPreferencesHelper shareHelper;
	/**
	 * Holds whichever instance onCreate ran for last.
	 */
	public static WaitListActivity instance;

	private static final int PAGE_SIZE = 10;
	private int curPage = 1;
	/**
	 * 0 marks a refresh (clear the list, stop the refresh indicator); 1 marks load-more (append,
	 * stop the load-more indicator).
	 */
	private int refreshOrLoad = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oa_list);
		instance = this;
		shareHelper = new CoreSharedPreferencesHelper(this);
		context = this;
		state = getIntent().getStringExtra("state");
		interfaceUri = getIntent().getStringExtra("interface");
		listview = (XListView) findViewById(R.id.listView);
		listview.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapter, View view, int pos,
					long id) {

				Doc doc = (Doc) adapter.getItemAtPosition(pos);
				Intent intentActivity = new Intent();
				intentActivity.putExtra("proxy", doc.getProxy());
				// "OA_SW" goes to ShouWenDetailActivity and "OA_FW" to FaWenDetailActivity, which
				// also gets "bzid". Every other type, including null, goes to
				// BaoGaoDetailActivity.
				if ("OA_SW".equals(doc.getType())) {
					intentActivity.setClass(context,
							ShouWenDetailActivity.class);
					intentActivity.putExtra("dealState", state);
					intentActivity.putExtra("title", doc.getTitle());
					intentActivity.putExtra("type_url", doc.getUrl());
					startActivity(intentActivity);
				} else if ("OA_FW".equals(doc.getType())) {
					intentActivity.setClass(context, FaWenDetailActivity.class);
					intentActivity.putExtra("dealState", state);
					intentActivity.putExtra("title", doc.getTitle());
					intentActivity.putExtra("bzid", doc.getId());
					intentActivity.putExtra("type_url", doc.getUrl());
					startActivity(intentActivity);
				} else {
					intentActivity.setClass(context,
							BaoGaoDetailActivity.class);
					intentActivity.putExtra("dealState", state);
					intentActivity.putExtra("title", doc.getTitle());
					intentActivity.putExtra("type_url", doc.getUrl());
					startActivity(intentActivity);
				}
			}
		});

		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);

		ProgressDialogUtil.getIntence(this).onLoading("");
		getList();
	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (list == null) {
				list = new ArrayList<Doc>();
			} else {
				// The list is cleared only when refreshing; when loading more, earlier pages stay.
				if (refreshOrLoad == 0) {
					list.clear();
				}
			}
			if (temp != null) {
				int len = temp.size();
				if (len > 0) {
					for (int i = 0; i < len; i++) {
						// Entries equal to one already shown are dropped, which keeps a
						// re-requested page from duplicating rows.
						if (!(list.contains(temp.get(i)))) {
							list.add(temp.get(i));
						}
					}
				}
			}
			if (docAdapter == null) {
				docAdapter = new DocAdapter(context, list);
				listview.setAdapter(docAdapter);
			} else {
				docAdapter.notifyDataSetChanged();
			}
			ProgressDialogUtil.getIntence(WaitListActivity.this).dismissDialog();
			if (refreshOrLoad == 0) {
				listview.stopRefresh();
			} else {
				listview.stopLoadMore();
			}
			
		}
	};

	@Override
	public void getList() {
		if (DeviceUtil.checkNet(this)) {
			new Thread(new Runnable() {
				public void run() {
					// For curPage 3 the request is interfaceUri?pageIndex=3&pageSize=10.
					String url = interfaceUri + "?pageIndex=" + curPage
							+ "&pageSize=" + PAGE_SIZE;
					page = OAManager.getIntence().getOAListInfos(
							WaitListActivity.this, url);
					temp = page.getList();
					handler.sendEmptyMessage(0);
				}

			}).start();
		} else {
			String url = interfaceUri + "?pageIndex=" + curPage + "&pageSize="
					+ PAGE_SIZE;
			// The cache key is the full paged URL plus "oa". With no entry, the message is still
			// posted, adding nothing but ending the dialog and indicators.
			String json = shareHelper.getValue(url + "oa");
			Logger.info(interfaceUri + "oa"
					+ "+++++++++++++++++++++++++++++++++++++++++++++++==");
			Logger.info("json:" + json);
			if (json != null) {
				try {
					page = OAManager.getIntence().JsonOAListUtil(this,
							new JSONObject(json));
					temp = page.getList();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onRefresh() {
		refreshOrLoad = 0;
		curPage = 1;
		// Clearing temp keeps a cache miss from re-adding the previous page's docs.
		temp.clear();
		getList();
	}

	@Override
	public void onLoadMore() {
		// totalPages comes from the most recent page. Reaching it only shows a message and fetches
		// nothing.
		if (curPage >= page.getTotalPages()) {
			listview.stopLoadMore();
			showMessage("没有更多数据了");
		} else {
			refreshOrLoad = 1;
			// curPage grows only if every page so far was full. With curPage 2 and 20 docs it
			// becomes 3; with 15 docs page 2 is requested again and the duplicates are filtered
			// out.
			if (list.size() >= curPage * PAGE_SIZE) {
				curPage++;
			}
			temp.clear();
			getList();
		}
	}

	@Override
	public void stopLoad() {
	}

}
