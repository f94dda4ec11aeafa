/*
 * Builds the apps screen's tabs, one per app category. onCreateView starts a thread that loads the
 * categories into the static types list. The handler then sets the tab count, creates an
 * AppsFragment for each category with its id as the id argument, and sizes the tabs.
 */
package com.dk.mp.main.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dk.mp.core.activity.BarFragment;
import com.dk.mp.core.app.AppCat;
import com.dk.mp.core.app.AppCatManager;
import com.dk.mp.framework.R;

import java.util.List;

public class AppTabFragment extends BarFragment {
	private View view;
	Context context;
	public static List<AppCat> types;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mp_apps_tab, null);
		this.findView(getActivity(),view);
		context = this.getActivity();
		this.setTitle("应用");
		init();
		return view;
	}

	private void init(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Static, so it is shared by all instances; it is written on the worker thread and
				// read in the handler only after the message is sent.
				types = AppCatManager.getAppCat(context);
				handler.sendEmptyMessage(1);
			}
		}).start();
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setCount(types.size());
			for (int i = 0; i < types.size(); i++) {
				Fragment appsFragment = new AppsFragment();
				Bundle args = new Bundle();
				args.putString("id",types.get(i).getId());
				appsFragment.setArguments(args);
				setIndicator(types.get(i).getName(), i, appsFragment);
			}
			initTabWidth();
		}
	};
	
}
