/*
 * Loads the salary of the month passed in the month extra on a worker thread. Back on the main
 * thread it shows either a block built by SalaryAdapter or the empty layout. The worker writes
 * manager before it sends the message, and handler reads it only after that, which is the order
 * this depends on.
 */
package com.dk.mp.apps.querysalary;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dk.mp.apps.querysalary.entity.Manager;
import com.dk.mp.apps.querysalary.manager.QuerySalaryManager;
import com.dk.mp.core.activity.MyActivity;

/**
 * 显示选中月份(extra "month")的工资
 */
@SuppressLint("HandlerLeak")
public class SalaryQueryActivity extends MyActivity {
	private LinearLayout detailLayout;
	private String month;
	private Manager manager;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideProgressDialog();
			// manager is never null here, because the salary lookup always returns a Manager, with
			// an empty list when the request fails.
			if (manager.getList().size() > 0) {
				new SalaryAdapter(SalaryQueryActivity.this).setAdapter(month, manager.getList(), detailLayout);
			} else {
				// Inflating with a root and no attach flag adds the empty layout straight into
				// detailLayout.
				LayoutInflater.from(SalaryQueryActivity.this).inflate(R.layout.app_salary_month_empty, detailLayout);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_salary_query);
		setTitle("工资查询");
		detailLayout = (LinearLayout) findViewById(R.id.detailview);
		month = getIntent().getStringExtra("month");
		showProgressDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				manager = QuerySalaryManager.getSalaryList(SalaryQueryActivity.this, month);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
}
