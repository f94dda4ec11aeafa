/*
 * Lists notices in a pull-to-refresh XListView, showing the cache first and then the server's
 * data. getList reads the database on a worker thread and posts message 1, which binds the adapter
 * and starts onRefresh when online. onRefresh fetches the newest 20 and posts message 3 to replace
 * the list. onLoadMore fetches 20 after the last item's load time and posts message 4 to append
 * them, or message 2 when nothing came back. List and adapter changes are made in the handler on
 * the UI thread. Tapping a row clears its status and opens the detail screen.
 */
package com.dk.mp.apps.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.dk.mp.apps.notice.db.NoticeDBHelper;
import com.dk.mp.apps.notice.entity.Notice;
import com.dk.mp.apps.notice.http.NoticeHttpUtil;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.view.listview.XListView;
import com.dk.mp.framework.R;

import java.util.List;

/**
 * App名称：通知公告 <br/>
 * 应用包： com.dk.mp.apps.notice <br/>
 * Class名称：NoticeListActivity <br/>
 * 功能：通知公告列表 <br/>
 * 详细描述： 通知公告列表<br/>
 */
public class NoticeListActivity extends MyActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener{
	private NoticeAdapter adapter;
	private XListView listView;
	private List<Notice> list;
	private Context context = this;
	private int index = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_notice);
		setTitle(R.string.notice);
		initViews();
		getList();
	}
	
	private void initViews(){
		right = (ImageButton)findViewById(R.id.right);
		right.setVisibility(View.GONE);
		listView = (XListView) findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
	}
	
	@Override
	public void onRefresh() {
		if(DeviceUtil.checkNet(context)){
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The refresh passes a null load time, while onLoadMore passes the last
					// item's.
					String loadTime = null;
					List<Notice> temp = NoticeHttpUtil.getNoticeList(context,loadTime,20);
					// Message 3 puts the new list in place and rebinds the adapter. Unlike
					// message 1, it does not start another refresh.
					handler.obtainMessage(3, temp).sendToTarget();
				}
			}).start();
		}
	}

	@Override
	public void onLoadMore() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// list has to be non-empty here, since the load time of its last item marks where
				// the next page begins.
				String loadTime = list.get(list.size()-1).getLoadTime();
				List<Notice> temp = NoticeHttpUtil.getNoticeList(context,loadTime,20);
				if(temp.size()>0){
					// Message 4 appends them on the UI thread, where the list is shown.
					handler.obtainMessage(4, temp).sendToTarget();
				}else{
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Logger.info("index:"+index);
				if(adapter == null){
					adapter = new NoticeAdapter(context, list);
					listView.setAdapter(adapter);
				}else{
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				// Example: a cache of 7 notices hides the footer, because a full page is 20.
				if(list.size()<20){
					//不足一页时隐藏加载更多
					listView.hideFooter();
				}
				// Online, every load from the cache is followed by a server refresh. Offline, the
				// cached list stays as it is.
				if(DeviceUtil.checkNet(context)){
					onRefresh();
					if(list.size() == 0){
						// The dialog stays up until the refresh's message 3.
						showProgressDialog(context);
						return;
					}
				}
				break;
			case 2:
				showMessage(R.string.notice_nomore);
				break;
			case 3:
				list = (List<Notice>) msg.obj;
				if(adapter == null){
					adapter = new NoticeAdapter(context, list);
					listView.setAdapter(adapter);
				}else{
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				break;
			case 4:
				List<Notice> older = (List<Notice>) msg.obj;
				for(int i=0;i<older.size();i++){
					list.add(older.get(i));
				}
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			// Ends the dialog and both pull states after any message, but for the refresh that
			// message 1 starts with an empty cache, whose message 3 ends them.
			stopLoad();
		};
	};

	@Override
	public void stopLoad() {
		hideProgressDialog();
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Click positions count one row ahead of the list, so position 1 maps to list item 0.
		String idNotice = list.get(position-1).getId();
		// Status 0 makes the adapter hide this row's marker when the list is redrawn in onResume.
		list.get(position-1).setStatus(0);
		
		Intent intent = new Intent(context,NoticeDetailActivity.class);
		intent.putExtra("id", idNotice);
		startActivity(intent);
	}
	
	@Override
	public void getList() {
		showProgressDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				NoticeDBHelper dbHelper = new NoticeDBHelper(context);
				list = dbHelper.getNoticeList(context);
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onRestart();
		// list is null until getList's worker thread has set it, so a resume before then binds
		// nothing.
		if(list != null){
			if(adapter == null){
				adapter = new NoticeAdapter(context, list);
				listView.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
		}
	}

}
