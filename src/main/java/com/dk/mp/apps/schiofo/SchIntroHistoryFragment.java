/*
 * School history list, filled first from the local database and then, if the network is available,
 * from the server. Each worker thread writes historyList and posts message 1 for the cache or 2
 * for the server. The handler builds or refreshes the HistoryAdapter on the main thread and starts
 * the server fetch only after the cache is shown.
 */
package com.dk.mp.apps.schiofo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dk.mp.apps.schiofo.adapter.HistoryAdapter;
import com.dk.mp.apps.schiofo.db.IntroDBHelper;
import com.dk.mp.apps.schiofo.entity.History;
import com.dk.mp.apps.schiofo.manager.SchoolIntroManager;
import com.dk.mp.core.activity.MyFragment;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.framework.R;

import java.util.List;

@SuppressLint("HandlerLeak")
public class SchIntroHistoryFragment extends MyFragment {
	private List<History> historyList;
	private Context context;
	private ListView listView;
	private HistoryAdapter historyAdapter;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 arrives once per view creation, before any server fetch starts, so a
				// fresh adapter is built here and message 2 can reuse it.
				historyAdapter = new HistoryAdapter(context, historyList);
				listView.setAdapter(historyAdapter);
				if (DeviceUtil.checkNet2(context)) {
					// The spinner appears only when the cache held no entries, e.g. on a first
					// run, so cached history stays usable during the refresh.
					if (historyList.size()==0) {
						showProgressDialog(context);
					}
					update();
				}
				break;
			case 2:
				if (historyAdapter == null) {
					historyAdapter = new HistoryAdapter(context, historyList);
					listView.setAdapter(historyAdapter);
				} else {
					// Hands the server list to the existing adapter and redraws instead of binding
					// the ListView again.
					historyAdapter.setmItemDataList(historyList);
					historyAdapter.notifyDataSetChanged();
				}
				// Only the server load ends the spinner that message 1 may show.
				hideProgressDialog();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup c, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.app_intro_history, null);
		context = getActivity();
		listView = (ListView) view.findViewById(R.id.listView);
		init();
		return view;
	}

	private void update() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				historyList = SchoolIntroManager.getHistory(context);
				Logger.info(historyList.size()+"");
				handler.sendEmptyMessage(2);
			}
		}).start();
	}

	private void init() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				IntroDBHelper introDBHelper = new IntroDBHelper(context);
				historyList = introDBHelper.getHistory();
				Logger.info(historyList.size()+"");
				handler.sendEmptyMessage(1);
			}
		}).start();
	}
}
