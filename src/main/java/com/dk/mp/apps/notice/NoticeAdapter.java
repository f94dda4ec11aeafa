/*
 * Binds a list of notices to rows of the app_notice_item layout, reusing row views through a
 * holder stored as the view's tag. Each row shows the title, the summary as HTML, the author and
 * the publish time, plus a marker image whose visibility follows the notice's status and age.
 * setList swaps in a new list, after which notifyDataSetChanged has to be called for the rows to
 * change.
 */
package com.dk.mp.apps.notice;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.apps.notice.entity.Notice;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.util.TimeUtils;
import com.dk.mp.framework.R;

import java.util.Date;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {
	private Context context;
	private List<Notice> list;
	private LayoutInflater lif;

	public List<Notice> getList() {
		return list;
	}

	public void setList(List<Notice> list) {
		this.list = list;
	}

	public NoticeAdapter(Context context, List<Notice> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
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
			convertView = lif.inflate(R.layout.app_notice_item, null);
			mv.title = (TextView) convertView.findViewById(R.id.title);
			mv.desc = (TextView) convertView.findViewById(R.id.desc);
			mv.isnew = (ImageView) convertView.findViewById(R.id.isnew);
			mv.author = (TextView) convertView.findViewById(R.id.author);
			mv.time = (TextView) convertView.findViewById(R.id.time);
		} else {
			// A reused row carries the holder set as its tag at the end of this method.
			mv = (MyView) convertView.getTag();
		}
		
		// Status 0 hides the marker. Status 1 shows the new icon only when TimeUtils counts at
		// most 2 days between the load time and now, and hides it otherwise. Any other nonzero
		// status leaves the marker visible with whatever image it already had.
		if(list.get(position).getStatus() != 0){
			mv.isnew.setVisibility(View.VISIBLE);
			boolean isNew = false;
			if(list.get(position).getStatus() == 1){
				if(StringUtils.isNotEmpty(list.get(position).getLoadTime())){
					if(TimeUtils.getDaysBetween(list.get(position).getLoadTime(),((new Date()).getTime()+"")) <= 2){
						mv.isnew.setVisibility(View.VISIBLE);
						isNew = true;
					}
				}
				if(isNew){
					mv.isnew.setImageResource(R.drawable.icon_new);
				}else{
					mv.isnew.setVisibility(View.GONE);
				}
			}
		}else{
			mv.isnew.setVisibility(View.GONE);
		}
		
		//标题
		mv.title.setText(list.get(position).getName());
		//摘要
		mv.desc.setText(Html.fromHtml(StringUtils.checkEmpty(list.get(position).getDesc())));
		//来源
		mv.author.setText(StringUtils.checkEmpty(list.get(position).getAuthor()));
		//时间
		mv.time.setText(StringUtils.checkEmpty(list.get(position).getPublishTime()));
		convertView.setTag(mv);
		return convertView;
	}

	/**
	 * Holds the five row views, looked up once for each inflated row.
	 */
	private static class MyView {
		private TextView title;
		private TextView desc;
		private ImageView isnew;
		private TextView author;
		private TextView time;
	}

}
