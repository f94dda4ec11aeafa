/*
 * Binds a list of News items to app_news_item rows for a list view, and fetches row images through
 * the loader inherited from ImageAdapter. The constructor passes the image_defualt drawable to
 * init before any row is drawn. getView inflates a row only when no recycled view is given. It
 * stores the row's five child views in a MyView holder set as the view's tag, so a recycled row
 * reuses that holder. setList swaps the backing list, and getCount, getItem and getItemId read
 * whichever list is current.
 */
package com.dk.mp.apps.news;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.apps.news.entity.News;
import com.dk.mp.core.activity.ImageAdapter;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.framework.R;

import java.util.List;

/**
 * 新闻列表适配器
 */
public class NewsAdapter extends ImageAdapter {
	private Context context;
	private List<News> list;
	private LayoutInflater lif;

	public void setList(List<News> list) {
		this.list = list;
	}

	public NewsAdapter(Context context, List<News> list) {
		super();
		this.context = context;
		this.list = list;
		init(R.drawable.image_defualt);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyView mv;
		if (convertView == null) {
			mv = new MyView();
			lif = LayoutInflater.from(context);
			convertView = lif.inflate(R.layout.app_news_item, null);
			mv.img = (ImageView) convertView.findViewById(R.id.img);
			mv.title = (TextView) convertView.findViewById(R.id.title);
			mv.desc = (TextView) convertView.findViewById(R.id.desc);
			mv.author = (TextView) convertView.findViewById(R.id.author);
			mv.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(mv);
		} else {
			mv = (MyView) convertView.getTag();
		}
		News news = list.get(position);
		//图片，无图片时不显示
		if (StringUtils.isNotEmpty(news.getIcon())) {
			// Visibility is set in both branches because a recycled row may still carry the state
			// of an earlier item.
			mv.img.setVisibility(View.VISIBLE);
			// The image view is tagged with this row's icon string before loadImage is called, so
			// a recycled view always carries its current item's icon.
			mv.img.setTag(news.getIcon());
			loadImage(mv.img, news.getIcon());
		} else {
			mv.img.setVisibility(View.GONE);
		}
		//标题
		mv.title.setText(news.getName());
		//摘要
		mv.desc.setText(Html.fromHtml(StringUtils.checkEmpty(news.getDesc())));
		//来源
		mv.author.setText(StringUtils.checkEmpty(news.getAuthor()));
		//时间
		mv.time.setText(StringUtils.checkEmpty(news.getPublishTime()));
		return convertView;
	}

	private static class MyView {
		private ImageView img;
		private TextView title;
		private TextView desc;
		private TextView author;
		private TextView time;
	}
}
