/*
 * Builds one tab per news type. init fetches the types on a background thread and then sends
 * message 1. The handler sets the tab count and creates a NewsListFragment for each type, passing
 * the type id as its "id" argument. It registers each fragment under the type name and then calls
 * initTabWidth.
 */
package com.dk.mp.apps.news;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.dk.mp.apps.news.entity.Type;
import com.dk.mp.apps.news.manager.NewsManager;
import com.dk.mp.core.activity.BarFragmentActivity;
import com.dk.mp.framework.R;

import java.util.List;

/**
 * 社区快讯
 * 
 */
public class NewsTabActivity extends BarFragmentActivity
{
	private List<Type> types;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_news_tab);
		findView(this);
		setTitle(R.string.news);
		init();
	}
	
	private void init()
	{
		new Thread(new Runnable(){
			@Override
			public void run(){
				types = NewsManager.getType(NewsTabActivity.this);
				// types is assigned before the message is sent, so the handler sees the fetched
				// list.
				handler.sendEmptyMessage(1);
			}
		}).start();
	}
	
    private Handler handler = new Handler()
    {
		@Override
		public void handleMessage(Message msg)
		{
			// No type cached or fetched leaves no tab to build, and setCount(0) would divide by zero.
			if (types.size() == 0)
			{
				return;
			}
			setCount(types.size());
	    	for (int i = 0; i < types.size(); i++) 
	    	{
	    		Fragment f = new NewsListFragment();
	    		Bundle b = new Bundle();
	    		b.putString("id", types.get(i).getId());
	    		f.setArguments(b);
				// The loop index gives each fragment the same tab position as its type in the
				// list.
				setIndicator(types.get(i).getName(), i, f);
			}
	    	initTabWidth();
		}
    };
    

}
