/*
 * Builds the message centre screen as a two-tab bar fragment: it inflates the tab layout and
 * passes it to findView. It then sets the title and registers the new-message and history
 * fragments at indexes 0 and 1 before sizing the tabs.
 */
package com.dk.mp.main.message;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dk.mp.core.activity.BarFragment;
import com.dk.mp.framework.R;

public class MessageTabFragment extends BarFragment{
	private View view;
	Context context;
	Fragment news = new MessageNewFragment();
	Fragment history = new MessageHistoryFragment();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mp_apps_tab, null);
		findView(getActivity(), view);
		context = getActivity();
		setTitle("消息中心");
		init();
		return view;
	}

	private void init(){
		setCount(2);
		setIndicator("新消息", 0,news);
		setIndicator("历史消息", 1,history);
		initTabWidth();
	}
}
