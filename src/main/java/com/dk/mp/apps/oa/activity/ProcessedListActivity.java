/*
 * Shows a paged list of documents from the "interface" URL in an XListView with pull-to-refresh
 * and load-more. getList fetches one page, either from the network on a worker thread or, offline,
 * from cached JSON; it leaves the page in temp and posts to the handler. The handler merges temp
 * into list, updates the adapter and stops the dialog and indicator. onRefresh and onLoadMore set
 * curPage and refreshOrLoad before calling getList, which tells the handler whether to replace or
 * append. Tapping a row opens a detail screen picked by the document type.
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

public class ProcessedListActivity extends MyActivity implements IXListViewListener{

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
	 * Assigned in onCreate, so it holds the most recently created instance.
	 */
	public static ProcessedListActivity instance;

	private static final int PAGE_SIZE = 10;
	private int curPage = 1;
	/**
	 * A value of 0 means refresh: the handler replaces the list and stops the refresh indicator. A
	 * value of 1 means load-more: it appends and stops the load-more indicator.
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

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos,
					long id) {
				Doc doc = (Doc) adapter.getItemAtPosition(pos);
				Intent intentActivity = new Intent();
				intentActivity.putExtra("proxy", doc.getProxy());
				// "OA_SW" opens ShouWenDetailActivity, and "OA_FW" opens FaWenDetailActivity with
				// "bzid" added. Any other type, including null, opens BaoGaoDetailActivity.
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
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (list == null) {
				list = new ArrayList<Doc>();
			} else {
				// The list is cleared only on refresh, so load-more keeps the earlier pages.
				if (refreshOrLoad == 0) {
					list.clear();
				}
			}
			if (temp != null) {
				int len = temp.size();
				if (len > 0) {
					for (int i = 0; i < len; i++) {
						// Docs already present are skipped. Re-fetching a short page therefore
						// adds only new entries, judged by Doc equality.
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
			ProgressDialogUtil.getIntence(ProcessedListActivity.this)
					.dismissDialog();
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
				@Override
				public void run() {
					// With curPage 2 this requests interfaceUri?pageIndex=2&pageSize=10.
					String url = interfaceUri + "?pageIndex=" + curPage
							+ "&pageSize=" + PAGE_SIZE;
					page = OAManager.getIntence().getOAListInfos(
							ProcessedListActivity.this, url);
					temp = page.getList();
					handler.sendEmptyMessage(0);
				}

			}).start();
		} else {
			String url = interfaceUri + "?pageIndex=" + curPage + "&pageSize="
					+ PAGE_SIZE;
			// If nothing is cached for this URL, the message is still sent: it adds nothing and
			// stops the dialog and indicators.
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
		// Emptying temp means an offline read with no cache adds no stale docs when the handler
		// runs.
		temp.clear();
		getList();
	}

	@Override
	public void onLoadMore() {
		// The total comes from the last fetched page. Once curPage reaches it, no request is made.
		if (curPage >= page.getTotalPages()) {
			listview.stopLoadMore();
			showMessage("没有更多数据了");
		} else {
			refreshOrLoad = 1;
			// The page only advances when the list holds full pages. With curPage 1 and 10 docs it
			// moves to page 2; with 7 docs it refetches page 1, and the handler's contains check
			// drops the repeats.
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
