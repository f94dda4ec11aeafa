/*
 * Shows the yellow-page groups in two stages: a background thread reads the local database and
 * posts message 1, then, when the network check passes, a second thread fetches from the server
 * and posts message 2. The handler runs both updates on the main thread, building the adapter on
 * first use and otherwise swapping its list. Tapping a group opens YellowPageListActivity with
 * that group's id.
 */
package com.dk.mp.apps.yellowpage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dk.mp.apps.yellowpage.db.YellowPageDBHelper;
import com.dk.mp.apps.yellowpage.entity.Group;
import com.dk.mp.apps.yellowpage.http.YellowPageHttpUtil;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.framework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园黄页分类列表界面
 */

@SuppressLint("HandlerLeak")
public class YellowPageGroupActivity extends MyActivity implements AdapterView.OnItemClickListener{
	private YellowPageGroupAdapter mAdapter;
	private ListView mListView;
	private List<Group> mStrings = new ArrayList<Group>();
	/**
	 * 声明Handler对象
	 */
	private Handler handler = new Handler(){ 
		@Override 
		public void handleMessage(Message msg){ 
			switch (msg.what) {
			case 1:
				
				if(mAdapter==null){//刷新界面
					mAdapter = new YellowPageGroupAdapter(YellowPageGroupActivity.this,mStrings);//成立要显示的分类列表的适配器
					mListView.setAdapter(mAdapter);
				}
				/*
				 * 网络未启用时只显示本机数据
				 */
				if(DeviceUtil.checkNet2(YellowPageGroupActivity.this)){
					// An empty local list means nothing is on screen yet, so a progress dialog
					// covers the network load; with cached rows the user sees them while the
					// refresh runs.
					if(mStrings.size()==0){
						showProgressDialog(YellowPageGroupActivity.this);
					}

					onRefresh();
				}
				
				break;
			case 2:
				if(mAdapter==null){//刷新界面
					mAdapter = new YellowPageGroupAdapter(YellowPageGroupActivity.this,mStrings);//成立要显示的分类列表的适配器
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.setList(mStrings);
					mAdapter.notifyDataSetChanged();
				}
				// Hidden here because message 2 is the only path that ends a network load started
				// under message 1.
				hideProgressDialog();
				break;
			}
		} 
    };
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_yellowpage_group);

        findView();
        
        mListView.setOnItemClickListener(this);
        
        getList();
        
        setTitle(R.string.yellowpage);
    }

    private void findView() {
    	mListView = (ListView) findViewById(R.id.listView);
    }
    
	public void onRefresh() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				mStrings = YellowPageHttpUtil.getGroupList(YellowPageGroupActivity.this);
				
				handler.sendEmptyMessage(2);
			}
		}).start();
		
	}
	
	public void getList(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				YellowPageDBHelper db = new YellowPageDBHelper(getApplicationContext());
				mStrings = db.getGroupList();
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The list activity reads this extra under the key "id" as the group whose numbers it
		// loads.
		intent.putExtra("id",((Group) parent.getItemAtPosition(position)).getId());
		intent.setClass(this, YellowPageListActivity.class);
		startActivity(intent);
		
	}
}
