/*
 * Shows a user's salary records month by month. On start, if the network is up, a worker thread
 * fetches the latest available records and the month they belong to. Each pull on the list footer
 * then steps that month back and fetches it. Worker threads write manager, list and month and then
 * post message 0, so every view update runs in the handler on the main thread. The right title
 * button opens a month picker and passes the chosen month to SalaryQueryActivity instead of
 * loading it here.
 */
package com.dk.mp.apps.querysalary;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dk.mp.apps.querysalary.entity.Manager;
import com.dk.mp.apps.querysalary.entity.SalaryType;
import com.dk.mp.apps.querysalary.http.QuerySalaryHttpUtil;
import com.dk.mp.apps.querysalary.manager.QuerySalaryManager;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.util.TimeUtils;
import com.dk.mp.core.view.listview.PullToRefreshView;
import com.dk.mp.core.view.wheel.WheelMonth;

import java.util.List;

@SuppressLint("HandlerLeak")
public class SalaryActivity extends MyActivity implements PullToRefreshView.OnFooterRefreshListener{
	ScrollView scrollView;
	LinearLayout detailLayout;
	private PullToRefreshView mPullToRefreshView;
	private Manager manager;
	private List<SalaryType> list;
	private String month;
	/**
	 * Message 0 follows every fetch, first or footer, and draws list for the current month;
	 * message 1 re-runs getList for the month already held.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				hideProgressDialog();
				// Ending the footer refresh here covers both kinds of load, so the footer spinner
				// stops whether or not any records came back.
				mPullToRefreshView.onFooterRefreshComplete();
				if(list.size()>0){
					SalaryAdapter adapter=new SalaryAdapter(SalaryActivity.this);
					adapter.setAdapter(month, list,detailLayout);
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}else{
					showMessage("没有查询到您的工资信息！");
				}
				break;
			case 1:
				getList();
				break;

			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_salary);
		findView();
		setTitle("工资查询");
		setRightButton(R.drawable.icon_query);
		right = (ImageButton) findViewById(R.id.right);
		
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(DeviceUtil.checkNet(SalaryActivity.this)){
					final WheelMonth wheelMonth = new WheelMonth(SalaryActivity.this);
					wheelMonth.show(null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							wheelMonth.cancel();
							String month = wheelMonth.getResult();
							Intent i = new Intent(SalaryActivity.this,SalaryQueryActivity.class);
							i.putExtra("month", month);
							startActivity(i);
						}
					});
				}
			}
		});
		// Without network nothing is fetched and the pull view is hidden, so footer pulls cannot
		// ask for earlier months.
		if(DeviceUtil.checkNet(this)){
			showProgressDialog(this);
			getFirstList();
		}else{
			mPullToRefreshView.setVisibility(View.GONE);
		}
	}
	private void findView(){
		scrollView = (ScrollView)findViewById(R.id.scrollview);
		detailLayout = (LinearLayout)findViewById(R.id.detailview);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.hideHeader();
		// A starting value only: getFirstList replaces it with the month the server reports, so
		// footer pulls count back from that month rather than from today.
		month=TimeUtils.getNowMonth();
	}
	public void getList(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Logger.info("month:"+month);
				// Runs off the main thread, then posts message 0 so the result is drawn by the
				// handler.
				manager=QuerySalaryManager.getSalaryList(SalaryActivity.this,month);
				list=manager.getList();
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
	public void getFirstList(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				manager=QuerySalaryHttpUtil.getFirstList(SalaryActivity.this);
				month=manager.getTime();
				list=manager.getList();
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		Logger.info("==========================="+month);
		// An empty month, e.g. when the first fetch returned no time, ends the refresh without a
		// request, since there is no month to step back from.
		if(StringUtils.isNotEmpty(month)){
			month=TimeUtils.getMonthBefore(month);
			getList();
		}else{
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

}
