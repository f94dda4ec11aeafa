/*
 * Provides the same tabbed pager as BarFragment, hosted directly in a FragmentActivity. It looks
 * views up in its own content view and hands pages to the support fragment manager. Call findView
 * after setContentView, then setCount, setIndicator for each page, and initTabWidth; changeTab
 * keeps the sliding highlight and label colors matched to the selected page. The setTitle
 * overloads also bind the back button to close the activity.
 */
package com.dk.mp.core.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dk.mp.core.R;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.SlideBg;

import java.util.ArrayList;

public class BarFragmentActivity extends FragmentActivity {
	public static final String ANIM = "anim";
	public int type = -1;
	Context context;
	public LinearLayout linearLayout1;
	TextView title;
	public ViewPager pager = null;

	/**
	 * The title bar's right button, set by findView.
	 */
	public ImageButton right;
	public int currentTabID = 0;
	public int avgWidth = 0;
	public int startX = 0;
	public RelativeLayout layout_2;
	ArrayList<Fragment> fragmentsList;
	public RelativeLayout tab;
	private ProgressDialog mProgressDialog;
	public TextView tvFront;
	 // 屏幕宽度
    int w;
    /**
     * findViewById searches this activity's content view, so the layout must already be set or
     * pager is null. The parameter is used to create the new views and to reach the window
     * service.
     */
    public void findView(Activity context) {
		fragmentsList = new ArrayList<Fragment>();
		this.context = context;
		title = (TextView) findViewById(R.id.title);
		pager = (ViewPager) findViewById(R.id.viewpage);
		right = (ImageButton) findViewById(R.id.right);
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		layout_2 = (RelativeLayout) findViewById(R.id.layout_title_bar);
		tab = new RelativeLayout(context);
		tvFront = new TextView(context);
		tvFront.setGravity(Gravity.CENTER);
		tvFront.setBackgroundResource(R.drawable.theme_title_moren);
		tab.addView(tvFront);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		w = wm.getDefaultDisplay().getWidth();
		// Page selection drives changeTab, so highlight movement happens only through this
		// listener.
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 设置大小 * @param count
	 */
	public void setCount(int count) {
		// For example, a 720 px screen with 3 tabs gives 240 px per label. A count of zero throws
		// ArithmeticException.
		avgWidth = w / count;
	}

	public void setIndicator(final String title, final int tab, Fragment fr) {
		TextView localView = new TextView(context);
		localView.setText(title);
		localView.setWidth(avgWidth);
		localView.setTextColor(getResources().getColor(R.color.animtab_noselected));
		localView.setGravity(Gravity.CENTER);
		localView.setTextSize(15);
		// The click listener jumps to page index tab; fragments are stored in the same order these
		// calls are made.
		localView.setOnClickListener(new MyOnClickListener(tab));
		localView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1.0F));
		linearLayout1.addView(localView);
		fragmentsList.add(fr);
	}

	public void removeAllView() {
		pager.removeAllViews();
		linearLayout1.removeAllViews();
		layout_2.removeAllViews();
	}

	public void setBackground(int id) {
		pager.setBackgroundResource(id);
	}

	public void initTabWidth() {
		// Removing old children first keeps repeated calls from stacking highlights. An empty tab
		// row leaves the pager without an adapter.
		layout_2.removeAllViews();
		if (linearLayout1.getChildCount() > 0) {

			TextView textView = (TextView) linearLayout1.getChildAt(0);
			tab.setGravity(Gravity.CENTER);
			tab.setLayoutParams(new LinearLayout.LayoutParams(avgWidth,
					LinearLayout.LayoutParams.FILL_PARENT));
			layout_2.addView(tab);
			textView.setTextColor(getResources().getColor(
					R.color.animtab_selected));
			// Pages are owned by the activity's support fragment manager, not by a child manager.
			pager.setAdapter(new MyFragmentPagerAdapter(
					getSupportFragmentManager(), fragmentsList));
			pager.setCurrentItem(0);
			// Keeps all tab fragments in memory, so revisiting a tab does not recreate it.
			pager.setOffscreenPageLimit(linearLayout1.getChildCount());
		}
	}


	public void setTitle(String t) {
		if (title != null)
			title.setText(t);
		// Back-button binding is wrapped so that a layout without R.id.back, which makes back
		// null, only skips the binding and still sets the title.
		try {
			Button back = (Button) findViewById(R.id.back);
			// type is read from the "anim" extra with default 2; the handler below only logs it
			// before finishing.
			type = getIntent().getIntExtra(ANIM, 2);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.info("back:" + type);
					BarFragmentActivity.this.finish();
				}
			});
		} catch (Exception e) {
		}
	}

	@Override
	public void setTitle(int t) {
		if (title != null)
			title.setText(context.getString(t));
		try {
			Button back = (Button) findViewById(R.id.back);
			type = getIntent().getIntExtra(ANIM, 2);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.info("back:" + type);
					BarFragmentActivity.this.finish();
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * 页卡切换监听
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {
			changeTab(arg0);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	}

	public void changeTab(int arg0) {
		// Animates from the stored offset to the new tab's offset, then stores that as the next
		// starting point. For example, at 240 px per tab, selecting tab 2 ends at 480.
		SlideBg.moveFrontBg(tab, startX, arg0 * avgWidth, 0, 0);
		startX = avgWidth * arg0;
		// For in-range indices, currentTabID becomes arg0; the clamps only pin it to 0 or to the
		// last tab.
		if (arg0 <= currentTabID) {
			Log.e("arg0 <= currentTabID", currentTabID + "");
			if (currentTabID <= 0) {
				currentTabID = 0;
			} else {
				currentTabID = arg0;
			}

		} else if (arg0 >= currentTabID) {
			Log.e("arg0 >= currentTabID", currentTabID + "");
			if (currentTabID >= linearLayout1.getChildCount() - 1) {
				currentTabID = linearLayout1.getChildCount() - 1;
			} else {
				currentTabID = arg0;
			}
		}
		// Only label arg0 gets the selected color; all others are reset.
		for (int i = 0; i < linearLayout1.getChildCount(); i++) {
			TextView text = (TextView) linearLayout1.getChildAt(i);
			if (i == arg0) {
				text.setTextColor(getResources().getColor(
						R.color.animtab_selected));
				text.setTextSize(15);
			} else {
				text.setTextColor(getResources().getColor(
						R.color.animtab_noselected));
				text.setTextSize(15);
			}
		}
	}

	/**
	 * Moves the pager only; highlight and label updates follow from onPageSelected.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			Logger.info("==========index====================" + index);
			pager.setCurrentItem(index);
		}
	}

	
}
