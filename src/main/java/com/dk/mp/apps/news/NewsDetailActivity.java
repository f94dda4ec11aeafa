/*
 * Shows the detail of one news item. onCreate reads the "from" and "id" extras, opens a progress
 * dialog and calls getDetail. getDetail fetches on a background thread: a News when "from" equals
 * "news", or a SlideNews otherwise. It stores the result in a field and posts code 1, 2 or 3 to
 * the handler. On the UI thread, the handler fills the title, time and content views or hides the
 * scroll view, then closes the dialog.
 */
package com.dk.mp.apps.news;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dk.mp.apps.news.entity.News;
import com.dk.mp.apps.news.manager.NewsManager;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.view.textview.DetailView;
import com.dk.mp.framework.R;
import com.dk.mp.main.home.entity.SlideNews;
import com.dk.mp.main.home.manager.MainManager;

public class NewsDetailActivity extends MyActivity
{	
	/**
	 * 返回imageButton
	 */
	private ImageButton right;
	/**
	 * 标题
	 */
	private TextView name;
	/**
	 * 发布时间
	 */
	private TextView time;
	/**
	 * ScrollView
	 */
	private ScrollView scrollView;
	/**
	 * 详情
	 */
	private DetailView content;

	private News news;
	
	private SlideNews slideNews;
	private String newsId;
	private String from;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_news_detail);
		setTitle(R.string.news_detail);
		from = getIntent().getStringExtra("from");
		// Views are looked up before the fetch starts, so the handler can write to them when a
		// message arrives.
		findView();
		newsId = getIntent().getStringExtra("id");
		showProgressDialog(this);		
		getDetail(newsId);
	}
	
	/**
	 * 获取控件对象
	 */
	private void findView()
	{
		scrollView = (ScrollView) findViewById(R.id.view);
		name = (TextView) findViewById(R.id.name);
		time = (TextView) findViewById(R.id.time);
		content = (DetailView) findViewById(R.id.content);
	}
	/**
	 * 从网络获取数据
	 * @param id
	 */
	public void getDetail(final String id)
	{
		new Thread(new Runnable() 
		{		
			@Override
			public void run()
			{
				// Calling equals on the literal keeps a missing "from" extra (null) from throwing;
				// that case takes the slide branch.
				if("news".equals(from))
				{
					// The field is written before the message is sent, so the handler reads the
					// fetched object.
					news = NewsManager.getNewsDetail(NewsDetailActivity.this, id);
					if (news != null)
					{
						handler.sendEmptyMessage(1);
					}
					else
					{
						handler.sendEmptyMessage(3);	
					}
				}
				else
				{
					slideNews = MainManager.getSlideDetail(NewsDetailActivity.this, id);
					if(slideNews != null)
					{
						handler.sendEmptyMessage(2);						
					}
					else
					{
						handler.sendEmptyMessage(3);
					}
				}
			}
		}).start();
	}
	private void setNewsUI()
	{
		// All three views are filled only when the content is non-empty; otherwise they stay as
		// laid out, though the handler still shows the scroll view.
		if(StringUtils.isNotEmpty(news.getContent()))
		{			
			content.setText(news.getContent());
			name.setText(news.getName());
			time.setText(news.getPublishTime() +" "+ news.getAuthor());
		}
	}
	private void setSlideNewsUI()
	{
		if(StringUtils.isNotEmpty(slideNews.getContent()) && StringUtils.isNotEmpty(slideNews.getContent()))
		{
			content.setText(slideNews.getContent());
			name.setText(slideNews.getTitle());
			time.setText(slideNews.getPublishtime() + " " + slideNews.getAuthor());
		}
	}
	
	/**
	 * Codes: 1 news loaded, 2 slide loaded, 3 nothing fetched. The handler is created with the
	 * activity, so handleMessage runs on the UI thread, where the views may be changed.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				setNewsUI();
				scrollView.setVisibility(View.VISIBLE);
				break;
			case 2:
				setSlideNewsUI();
				scrollView.setVisibility(View.VISIBLE);
				break;
			case 3:
				scrollView.setVisibility(View.GONE);
				break;
			}
			// This runs for every code, so the dialog opened in onCreate closes whether or not the
			// fetch succeeded.
			hideProgressDialog();
		}
	};
}
