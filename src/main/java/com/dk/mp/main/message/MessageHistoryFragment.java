/*
 * Lists read (history) messages with paging and a bar for acting on many at once. getList fills
 * list2 on a worker thread and posts 2. onLoadMore fetches the page after the last item's loadTime
 * and posts it as msg.obj with 2, or posts 3 when nothing came back. The handler runs on the main
 * thread: it appends pages, binds or refreshes MessageAdapter, toggles the footer and the empty
 * tip, and ends every message with stopLoad. A long click opens check mode and shows the bar,
 * whose buttons select all, delete the checked items and reload, or close check mode.
 */
package com.dk.mp.main.message;

import android.annotation.SuppressLint;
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
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.view.listview.XListView;
import com.dk.mp.framework.R;
import com.dk.mp.main.message.adapter.MessageAdapter;
import com.dk.mp.main.message.manager.MessageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史消息Fragment
 */
public class MessageHistoryFragment extends MyFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener {
	private Context context;
	/**
	 * Null until getList's worker thread assigns it. A load-more's page is appended to it in the
	 * handler.
	 */
	private List<com.dk.mp.core.message.Message> list2 = null;

	private MessageAdapter adapter2;
	private TextView tip2;
	private XListView listView2;
	private TextView allRead, deleteRead, cancelRead;
	private LinearLayout bot2;
	private Animation topIn, topOut;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mp_message_history, null);
		context = getActivity();
		initViews(view);
		topIn = AnimationUtils.loadAnimation(context, R.anim.push_down_in);
		topOut = AnimationUtils.loadAnimation(context, R.anim.push_up_out);
		// Runs each time the view is created, so a recreated view reloads the list from the start.
		getList();
		return view;
	}

	/**
	 * 资源初始化
	 */
	private void initViews(View view) {
		tip2 = (TextView) view.findViewById(R.id.tip2);
		listView2 = (XListView) view.findViewById(R.id.listView2);
		allRead = (TextView) view.findViewById(R.id.all_read);
		deleteRead = (TextView) view.findViewById(R.id.delete_read);
		cancelRead = (TextView) view.findViewById(R.id.cancel_read);
		bot2 = (LinearLayout) view.findViewById(R.id.bot2);
		allRead.setOnClickListener(this);
		deleteRead.setOnClickListener(this);
		cancelRead.setOnClickListener(this);

		listView2.setPullLoadEnable(true);
		listView2.setOnItemClickListener(this);
		listView2.setOnItemLongClickListener(this);
		listView2.setXListViewListener(this);
		// The pull-down header is hidden and onRefresh does nothing; only load-more paging is
		// used.
		listView2.hideHeader();
	}

	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<com.dk.mp.core.message.Message> list = new ArrayList<com.dk.mp.core.message.Message>();
				// Paging is keyed by the last item's loadTime, so list2 must keep the order the
				// server gave. With an empty list no request is made and 3 is posted.
				if (list2.size() > 0) {
					String lastTime2 = list2.get(list2.size() - 1)
							.getLoadTime();
					Logger.info("onLoadMore:lastTime2=" + lastTime2);
					list = MessageManager.getMessageListByRead(context,
							lastTime2);
				}
				if (list.size() > 0) {
					handler.obtainMessage(2, list).sendToTarget();
				} else {
					handler.sendEmptyMessage(3);
				}
			}

		}).start();
	}

	/**
	 * 停止刷新和加载
	 */
	public void stopLoad() {
		hideProgressDialog();
		listView2.stopRefresh();
		listView2.stopLoadMore();
	}

	/**
	 * 单击事件
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			if (bot2.getVisibility() == View.GONE) {// 不显示操作
				// Item positions are offset by one for the list header row, so list2 item i sits
				// at position i + 1.
				String idNews = list2.get(position - 1).getId();
				Intent intent = new Intent(context,
						MessageDetailActivity.class);
				intent.putExtra("id", idNews);
				startActivity(intent);
			} else {// 显示操作
				MessageAdapter.MyView holder = (MessageAdapter.MyView) view.getTag();
				// In check mode a tap toggles the row's checkbox and stores its state in the
				// adapter's selection map under the same zero-based index.
				holder.getCheckBox().toggle();// 设置当前图标的选中状态--checkBox
				adapter2.getIsSelected().put(position - 1,
						holder.getCheckBox().isChecked());
				adapter2.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 初始化正在加载message
	 */
	public void getList() {
		showProgressDialog(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Unlike onLoadMore, no time is passed. The result replaces list2, and the post
				// carries no obj, so the handler does not append.
				list2 = MessageManager.getMessageListByRead(context, null);
				handler.sendEmptyMessage(2);
			}

		}).start();

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				Logger.info("handler-----2");
				// a load-more hands its page over here, so the shown list changes only on this thread
				if (msg.obj != null) {
					list2.addAll((List<com.dk.mp.core.message.Message>) msg.obj);
				}
				if (list2.size() > 0) {
					if (adapter2 == null) {
						adapter2 = new MessageAdapter(context, list2);
						listView2.setAdapter(adapter2);
					} else {
						adapter2.setList(list2);
						adapter2.notifyDataSetChanged();
					}
					// The check is on the whole list, not the page just added: a first load of 12
					// items hides the load-more footer, and 20 or more show it.
					if (list2.size() < 20) {
						listView2.hideFooter();
					} else {
						listView2.showFooter();
					}
					tip2.setVisibility(View.GONE);
					listView2.setVisibility(View.VISIBLE);
				} else {
					listView2.setVisibility(View.GONE);
					tip2.setVisibility(View.VISIBLE);
				}
				break;

			case 3:
				showMessage(R.string.message_nomore);
				break;

			default:
				break;
			}
			// Runs for every message, so the progress dialog and the load-more state are cleared
			// after a load, an empty result or no more data.
			stopLoad();
		}

	};

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Check mode opens from a long press on any row.
		adapter2.openCheck();
		bot2.setVisibility(View.VISIBLE);
		bot2.setAnimation(topIn);
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.all_read) {
			adapter2.checkAll();
		} else if (v.getId() == R.id.delete_read) {
			// Deletion and the reload run here on the main thread; the fresh adapter drops all
			// earlier checks, and the bar is hidden.
			MessageManager.delete(context, adapter2.getChecked(), list2);
			list2 = MessageManager.getMessageListByRead(context, null);
			adapter2 = new MessageAdapter(context, list2);
			listView2.setAdapter(adapter2);
			bot2.setVisibility(View.GONE);
			bot2.setAnimation(topOut);
		} else if (v.getId() == R.id.cancel_read) {
			adapter2.closeCheck();
			bot2.setVisibility(View.GONE);
			bot2.setAnimation(topOut);
		}
	}
}
