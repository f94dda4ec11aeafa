/*
 * Shows the unread messages in a paged list. Pages are loaded from MessageManager on background
 * threads, and the results go to a main-thread Handler that builds or refreshes the adapter and
 * switches between the list and an empty tip. getList fetches the first page and stores the load
 * time of its last item in lastTime1, and onLoadMore passes that time to fetch the next page. A
 * long press opens a check mode with a bottom bar whose buttons select all, mark checked items
 * read, delete them or cancel. An "action.refreshMsm" broadcast reloads the list; its receiver is
 * registered in onCreateView and unregistered in onDestroy.
 */
package com.dk.mp.main.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.mp.core.activity.MyFragment;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.view.listview.XListView;
import com.dk.mp.framework.R;
import com.dk.mp.main.message.adapter.MessageAdapter;
import com.dk.mp.main.message.manager.MessageManager;

import java.util.ArrayList;
import java.util.List;

public class MessageNewFragment extends MyFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
	private XListView listView1;
	private TextView tip1;

	private Context context;

	/**
	 * True while only the first page is shown; onLoadMore clears it so the footer stays visible
	 * after later pages.
	 */
	private boolean first = true;
	private List<com.dk.mp.core.message.Message> list1;
	private MessageAdapter adapter1;
	/**
	 * Paging cursor: the load time of the last message shown, passed to the next query; getList
	 * passes null instead to start from the top.
	 */
	private String lastTime1;

	private Animation topIn;
	private Animation topOut;
	private LinearLayout bot1;

	private TextView allNoread;
	private TextView cancelNoread;
	private TextView deleteNoread;
	private TextView toreadNoread;

	/**
	 * Codes: 1 means a page is ready (already in list1 from getList, or in msg.obj from a
	 * load-more), 2 means there are no messages, and 3 means there are no more pages.
	 */
	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case 1:
            	// a load-more hands its page over here, so the shown list changes only on this thread
            	if (msg.obj != null) {
            		list1.addAll((List<com.dk.mp.core.message.Message>) msg.obj);
            	}
            	// The first delivery creates and attaches the adapter, and later deliveries reuse
            	// it.
            	if (adapter1 == null) {
            		adapter1 = new MessageAdapter(context, list1);
            		listView1.setAdapter(adapter1);
            	} else {
            		adapter1.setList(list1);
            		adapter1.notifyDataSetChanged();
            	}
            	// A first page with fewer than 20 items hides the load-more footer: 12 items hide
            	// it and 20 show it. After any load-more, first is false, so the footer stays
            	// shown.
            	if (first && list1.size() < 20) {
            		listView1.hideFooter();
            	} else {
            		listView1.showFooter();
            	}
                tip1.setVisibility(View.GONE);
                listView1.setVisibility(View.VISIBLE);
                break;
            case 2:
                listView1.setVisibility(View.GONE);
                tip1.setVisibility(View.VISIBLE);
                break;
            case 3:
            	showMessage(R.string.message_nomore);
                break;
            }
            // Runs for every code, so the progress dialog and the pull states end whatever the
            // result.
            stopLoad();
        }
    };

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mp_message_new, null);
		context = getActivity();
		initViews(view);

		topIn = AnimationUtils.loadAnimation(context, R.anim.push_down_in);
		topOut = AnimationUtils.loadAnimation(context, R.anim.push_up_out);

		// The dialog stays up until the handler's stopLoad call after this first fetch.
		showProgressDialog(context);
		getList();

		BroadcastUtil.registerReceiver(context, mRefreshBroadcastReceiver, "action.refreshMsm");
		return view;
	}

	private void initViews(View view) {
		tip1 = (TextView) view.findViewById(R.id.tip1);
		listView1 = (XListView) view.findViewById(R.id.listView1);
		allNoread = (TextView) view.findViewById(R.id.all_noread);
		toreadNoread = (TextView) view.findViewById(R.id.toread_noread);
		deleteNoread = (TextView) view.findViewById(R.id.delete_noread);
		cancelNoread = (TextView) view.findViewById(R.id.cancel_noread);
		bot1 = (LinearLayout) view.findViewById(R.id.bot1);

		allNoread.setOnClickListener(this);
		toreadNoread.setOnClickListener(this);
		deleteNoread.setOnClickListener(this);
		cancelNoread.setOnClickListener(this);

		listView1.setPullLoadEnable(true);
		listView1.setOnItemClickListener(this);
		listView1.setOnItemLongClickListener(this);
		listView1.setXListViewListener(this);
		// With the header hidden and onRefresh empty, pull-to-refresh does nothing; reloads come
		// from reloadList or the refresh broadcast.
		listView1.hideHeader();
	}


	@Override
	public void onRefresh() {
	}

	public void reloadList()
	{
		getList();
	}

	@Override
	public void onLoadMore() {
		new Thread(new Runnable() {
			public void run() {
				List<com.dk.mp.core.message.Message> list = new ArrayList<com.dk.mp.core.message.Message>();
				first = false;
				// With an empty list1 no query is made, so the empty page ends up as code 3.
				if (list1.size() > 0) {
					list = MessageManager.getMessageListByNoRead(context, lastTime1);
					if (list.size() > 0) {
						// The cursor moves forward only when the page has items; otherwise the
						// next load-more repeats the same query.
						lastTime1 = list.get(list.size() - 1).getLoadTime();
					}
				}
				if (list.size() > 0) {
					handler.obtainMessage(1, list).sendToTarget();
				} else {
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	public void stopLoad() {
		hideProgressDialog();
		listView1.stopRefresh();
		listView1.stopLoadMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// A gone bar means check mode is off: the click opens the detail screen and marks that
			// row status 0 in the adapter's list. In check mode the click toggles the row's
			// checkbox and records it in the selection map.
			if (bot1.getVisibility() == View.GONE) {
				// Row positions are one ahead of list1 indexes, so row 1 maps to index 0.
				String idNews = list1.get(position - 1).getId();
				adapter1.getList().get(position-1).setStatus(0);
				adapter1.notifyDataSetChanged();
				Intent intent = new Intent(context, MessageDetailActivity.class);
				intent.putExtra("id", idNews);
				startActivity(intent);
			} else {
				MessageAdapter.MyView holder = (MessageAdapter.MyView) view.getTag();
				holder.getCheckBox().toggle();
				adapter1.getIsSelected().put(position - 1, holder.getCheckBox().isChecked());
				adapter1.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getList() {
		first = true;
		new Thread(new Runnable() {
			public void run() {
				// list1 is replaced on the worker thread; code 1 then carries a null obj, so the
				// handler appends nothing and just shows the new list.
				list1 = MessageManager.getMessageListByNoRead(context, null);
				if (list1.size() > 0) {
					lastTime1 = list1.get(list1.size() - 1).getLoadTime();
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		//删除状态呼叫
		adapter1.openCheck();
		// The bottom bar slides in after the adapter switches to showing checkboxes.
		bot1.setVisibility(View.VISIBLE);
		bot1.setAnimation(topIn);
		return false;
	}



	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.all_noread) {
			adapter1.checkAll();
		} else if (v.getId() == R.id.toread_noread) {
			// getChecked yields indexes into list1, which MessageManager turns into ids before
			// notifyList re-reads the list.
			MessageManager.saveRead(context, adapter1.getChecked(), list1);
			notifyList();
		} else if (v.getId() == R.id.delete_noread) {
			MessageManager.delete(context, adapter1.getChecked(), list1);
			notifyList();
		} else if (v.getId() == R.id.cancel_noread) {
			adapter1.closeCheck();
			bot1.setVisibility(View.GONE);
			bot1.setAnimation(topOut);
		}
	}

	private void notifyList() {
		// Queries run on the main thread here. Replacing the adapter drops the check state, and
		// the "action.refreshCount" broadcast lets listeners update their unread count.
		list1 = MessageManager.getMessageListByNoRead(context, null);
		if (list1.size() > 0) {
			lastTime1 = list1.get(list1.size() - 1).getLoadTime();
		}
		adapter1 = new MessageAdapter(context, list1);
		listView1.setAdapter(adapter1);
		BroadcastUtil.sendBroadcast(context, "action.refreshCount");
		bot1.setVisibility(View.GONE);
		bot1.setAnimation(topOut);
	}

	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action.refreshMsm")) {
				getList();
			}
		}
	};


	@Override
	public void onDestroy() {
		super.onDestroy();
		BroadcastUtil.unregisterReceiver(context, mRefreshBroadcastReceiver);
	}
}
