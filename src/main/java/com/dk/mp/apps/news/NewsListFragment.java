package com.dk.mp.apps.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dk.mp.apps.news.entity.News;
import com.dk.mp.apps.news.manager.NewsManager;
import com.dk.mp.core.activity.MyFragment;
import com.dk.mp.core.entity.PageMsg;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.view.listview.XListView;
import com.dk.mp.framework.R;

import java.util.List;

/**
 * Shows the news of one type. It loads the first page, then pull-down fetches items newer than the
 * first row and load-more fetches items older than the last row.
 */
public class NewsListFragment extends MyFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener
{
	private XListView listView1;
	private List<News> list;
	private Context context;
	private NewsAdapter adapter1;
	private String typeId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.core_xlistview, null);
		context = getActivity();
		// The arguments must hold "id". NewsTabActivity sets it to the type id.
		typeId = this.getArguments().getString("id");
		initViews(view);
		getList();
		return view;
	}
	
	private void initViews(View view)
	{
		listView1 = (XListView)view.findViewById(R.id.listView);
		listView1.setPullLoadEnable(true);
		listView1.setOnItemClickListener(this);
		listView1.setXListViewListener(this);
	}
	
	
	/**
	 * The adapter is created once around the current list object. Later calls only notify it, so
	 * new rows must be added to that same list.
	 */
	private void refresh()
	{
		if (adapter1 == null)
		{
			adapter1 = new NewsAdapter(context, list);
			listView1.setAdapter(adapter1);
		}
		else
		{
			adapter1.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onRefresh()
	{
		if (DeviceUtil.checkNet(context))
		{
			
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// An empty list has no first load time to update from, so no request is made;
					// message 3 still ends the pull.
					if(list.size() > 0)
					{
						String firstTime = list.get(0).getLoadTime();
						NewsManager newsManager = new NewsManager();
						PageMsg pageMsg = newsManager.updateNewsList(context,typeId, firstTime);
						List<News> temp = (List<News>) pageMsg.getList();
						if (temp.size() > 0)
						{
							// The handler adds the rows, so the list shown is changed on the UI thread only.
							handler.obtainMessage(0, pageMsg).sendToTarget();
						}
						else
						{
							handler.sendEmptyMessage(3);
						}
					}
					else
					{
						handler.sendEmptyMessage(3);
					}
				}
			}).start();
		}
		else
		{
			stopLoad();
		}
	}
	
	@Override
	public void onLoadMore()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				if(list.size() > 0)
				{
					String lastTime = list.get(list.size() - 1).getLoadTime();
					NewsManager newsManager = new NewsManager();
					List<News> temp = newsManager.nextPageNewsList(context,typeId, lastTime);
					if (temp.size() > 0)
					{
						handler.obtainMessage(1, temp).sendToTarget();
					}
					else
					{
						handler.sendEmptyMessage(2);
					}
				}
			}
		}).start();
	}
	
	@Override
	public void stopLoad()
	{	
		hideProgressDialog();
		listView1.stopRefresh();
		listView1.stopLoadMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		String idNews = list.get(position - 1).getId();
		   Intent intent = new Intent(context, NewsDetailActivity.class);
		   intent.putExtra("from", "news");
		   intent.putExtra("id", idNews);
		   startActivity(intent);
	}	
	
	/**加载第一页数据**/
	@Override
	public void getList()
	{
		showProgressDialog(context);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				NewsManager newsManager = new NewsManager();
				list = newsManager.getFirstPage(context,typeId);
				handler.sendEmptyMessage(4);
			}
		}).start();
	}
	
	/**
	 * Codes: 0 newer rows to add (the PageMsg in obj), 1 older rows to add (the list in obj), 2 no
	 * more rows, 3 nothing new, 4 first page loaded. Every code ends by hiding the dialog and
	 * stopping both indicators.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					PageMsg pageMsg = (PageMsg) msg.obj;
					List<News> newer = (List<News>) pageMsg.getList();
					// When the update spans more than one page, existing rows are cleared
					// and only the new ones are kept.
					if (pageMsg.getTotalPages() > 1)
					{
						list.clear();
					}
					// Inserting from the last item to the first at index 0 keeps the
					// server order. For example, newer [a,b] and list [c] give [a,b,c].
					for (int i = newer.size() - 1; i >= 0; i--)
					{
						list.add(0, newer.get(i));
					}
					refresh();
					break;
				case 1:
					List<News> older = (List<News>) msg.obj;
					for (int i = 0; i < older.size(); i++)
					{
						list.add(older.get(i));
					}
					refresh();
					// Fewer than 20 rows counts as everything loaded, so 13 rows hide the footer.
					if(list.size() < 20){
						listView1.hideFooter();
					}
					break;
				case 2:
					showMessage(R.string.news_nomore);
					listView1.hideFooter();
					break;
				case 3:
					break;
				case 4:
					refresh();
					if(list.size() < 20){
						listView1.hideFooter();
					}
					// After the first page is shown, a refresh checks for items newer than its
					// first row.
					onRefresh();
					break;								
			}
			hideProgressDialog();
			stopLoad();
		}
	};
}
