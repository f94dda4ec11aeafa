/*
 * Schedule screen with today, week and month tabs, whose fragments a FragmentTabAdapter swaps into
 * tab_content as the radio group changes; the month tab, index 2, starts checked. checkIndex
 * follows the selected tab through the adapter's extra listener and is sent as the "month" extra
 * when the settings text is tapped. A "refresh" broadcast forces the view back to the month tab.
 * onDestroy unregisters that receiver and closes the schedule database.
 */
package com.dk.mp.apps.schedule.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dk.mp.apps.schedule.R;
import com.dk.mp.apps.schedule.adapter.FragmentTabAdapter;
import com.dk.mp.apps.schedule.db.ScheduleDBHelper;
import com.dk.mp.core.util.BroadcastUtil;

import java.util.ArrayList;
import java.util.List;

public class ScheduleMain extends BaseFragmentActivity {

	Fragment todayFragment;
	Fragment weekFragment;
	Fragment monthFragment;
	private RadioGroup rgs;
	RadioButton radioA;
	RadioButton radioB;
	RadioButton radioC;
	FragmentTabAdapter tabAdapter;
	/**
	 * Order matters: index 0 is today, 1 week, 2 month, and checkIndex and the radio buttons use
	 * the same indices.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.schedule_main);

		setTitle(getResources().getString(R.string.schedule_title));
		createBtn();
		
		todayFragment = new ScheduleToadyFragment();
		weekFragment = new CopyOfScheduleWeekFragment();
		monthFragment = new ScheduleMonthFragment();

		fragments.add(todayFragment);
		fragments.add(weekFragment);
		fragments.add(monthFragment);
		
		rgs = (RadioGroup) findViewById(R.id.tabs_rg);
		rgs.getChildAt(2).setSelected(true);
		tabAdapter = new FragmentTabAdapter(this, fragments, R.id.tab_content,
				rgs);

		tabAdapter
				.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener(){
							@Override
							public void OnRgsExtraCheckedChanged(
									RadioGroup radioGroup, int checkedId, int index) {
								System.out.println("Extra---- "+ index + " checked!!! ");
								// Keeps checkIndex in step with the user's tab switches so the
								// settings button sends the matching value.
								checkIndex = index;
							}

				});
		radioC = (RadioButton)findViewById(R.id.tab_rb_c);
		radioC.setChecked(true);
		radioA = (RadioButton)findViewById(R.id.tab_rb_a);
		radioA.setChecked(false);
		backBtn();
		BroadcastUtil.registerReceiver(this, mBroadcastReceiver, "refresh");
		
	}
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Calls the adapter's change handler directly to show the month fragment, then sets
			// checkIndex to 2 itself to match.
			tabAdapter.onCheckedChanged(rgs, R.id.tab_rb_c);
			checkIndex = 2;
			radioC = (RadioButton) findViewById(R.id.tab_rb_c);
			radioC.setChecked(true);
			radioB = (RadioButton) findViewById(R.id.tab_rb_b);
			radioB.setChecked(false);

		}
	};
	private void backBtn(){
		// 返回按钮
		Button backBtn = (Button) findViewById(R.id.back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScheduleMain.this.finish();
			}
		});
	}
	/**
	 * Starts at 2 to match the month tab checked in onCreate.
	 */
	private int checkIndex=2;
	private void createBtn() {
		TextView rightT = (TextView)findViewById(R.id.right_txt);
		rightT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScheduleMain.this,ScheduleSettingActivity.class);
				// Each index maps to the same digit as a string, e.g. the week tab (1) sends "1";
				// any other index starts the activity without the extra.
				switch (checkIndex) {
				case 0:
					intent.putExtra("month", "0");
					break;
				case 1:
					intent.putExtra("month", "1");
					break;
				case 2:
					intent.putExtra("month", "2");
					break;
				default:
					break;
				}
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate and runs before super.onDestroy.
		BroadcastUtil.unregisterReceiver(this, mBroadcastReceiver);
		ScheduleDBHelper helper =new ScheduleDBHelper(this);
		SQLiteDatabase db =helper.getWritableDatabase();
		if (db.isOpen()) {
            db.close();
        }
		super.onDestroy();
	}
	
}
