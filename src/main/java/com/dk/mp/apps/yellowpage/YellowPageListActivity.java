/*
 * Lists the phone numbers of one group, whose id arrives in the "id" intent extra. getList reads
 * cached rows from the database on a worker thread and posts message 1; the handler shows them
 * and, when the network check passes, calls onRefresh, which fetches from the server and posts
 * message 2. stopLoad ends both the progress dialog and the list's refresh header. Tapping a row
 * opens the dialer with that number, and the query view opens the search screen for the same
 * group.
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
import android.widget.TextView;

import com.dk.mp.apps.yellowpage.db.YellowPageDBHelper;
import com.dk.mp.apps.yellowpage.entity.PhoneNum;
import com.dk.mp.apps.yellowpage.http.YellowPageHttpUtil;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.view.listview.XListView;
import com.dk.mp.framework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园黄页电话列表界面
 */
@SuppressLint("HandlerLeak")
public class YellowPageListActivity extends MyActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener{
	private YellowPageAdapter mAdapter;
	private XListView mListView;
	private List<PhoneNum> mStrings = new ArrayList<PhoneNum>();
	private TextView query;
	private TextView txt;
	String id;

	/**
	 * 声明Handler对象
	 */
	private Handler handler = new Handler(){ 
		@Override 
		public void handleMessage(Message msg){ 
			switch (msg.what) {
			case 1:
				
				if(mAdapter==null){//刷新界面
					// On first display with no cached rows the empty-state text is shown; after
					// that, message 2 decides its visibility.
					if(mStrings.size()==0){
						txt.setVisibility(View.VISIBLE);
					}
					mAdapter = new YellowPageAdapter(YellowPageListActivity.this,mStrings);//成立要显示的电话列表的适配器
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.setList(mStrings);
					mAdapter.notifyDataSetChanged();
				}
				/*
				 * 网络未启用不刷新列表
				 */
				if(DeviceUtil.checkNet(YellowPageListActivity.this)){
					// The dialog is shown only when the cache is empty, so cached numbers stay
					// usable during the refresh.
					if(mStrings.size()==0){
						showProgressDialog(YellowPageListActivity.this);
					}
					onRefresh();
				} 
				break;
			case 2:
				if(mAdapter==null){//刷新界面
					mAdapter = new YellowPageAdapter(YellowPageListActivity.this,mStrings);//成立要显示的电话列表的适配器
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.setList(mStrings);
					mAdapter.notifyDataSetChanged();
				}
				// Recomputed after each server load, so the empty text hides once rows arrive or
				// appears when the server returns none.
				txt.setVisibility(mStrings.size()==0 ? View.VISIBLE : View.GONE);
				stopLoad();
				break;
			}
		} 
    };
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_yellowpage);

        findView();
        
        id = getIntent().getStringExtra("id");
        
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.hideFooter();
        mListView.setOnItemClickListener(this);
        
        getList();
        
        setTitle(R.string.yellowpage);
    }

    private void findView() {
    	query = (TextView) findViewById(R.id.query);
    	mListView = (XListView) findViewById(R.id.listView);
    	txt = (TextView) findViewById(R.id.txt);
    	
    	query.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The search screen reads this id and passes it to its database query together
				// with the keyword.
				intent.putExtra("id",id);
				intent.setClass(YellowPageListActivity.this, YellowPageSearchActivity.class);
				startActivity(intent);
			}
		});
    }
    
    public void onRefresh() {
		// Offline, no thread starts and the pull header is stopped at once.
		if(DeviceUtil.checkNet(this)){
			new Thread(new Runnable() {
				@Override
				public void run() {
					mStrings = YellowPageHttpUtil.getList(YellowPageListActivity.this,id);
					
					handler.sendEmptyMessage(2);
				}
			}).start();
		}else{
			stopLoad();
		}
		
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void getList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				YellowPageDBHelper db = new YellowPageDBHelper(YellowPageListActivity.this);
				mStrings = db.getList(id);
				handler.sendEmptyMessage(1);
			}
		}).start();
		
	}

	@Override
	public void stopLoad() {
		hideProgressDialog();
		mListView.stopRefresh();
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// ACTION_DIAL only fills the dialer with the number and the user still confirms the call,
		// so no call permission is needed.
		Uri uri = Uri.parse("tel:" + ((PhoneNum) parent.getItemAtPosition(position)).getNum());
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		startActivity(intent);
	}
}
