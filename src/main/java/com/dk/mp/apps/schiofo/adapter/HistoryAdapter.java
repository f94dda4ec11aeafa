/*
 * Binds a list of History entries to list rows. Each row shows a time, a title, content rendered
 * from HTML, and an optional image loaded through the ImageAdapter base class. The list can be
 * swapped through the setter. getCount and getView read the current list on every call, and a null
 * list counts as zero rows. A recycled row view is reused instead of being inflated again.
 */
package com.dk.mp.apps.schiofo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.apps.schiofo.entity.History;
import com.dk.mp.core.activity.ImageAdapter;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.framework.R;

import java.util.List;

public class HistoryAdapter extends ImageAdapter {
	private LayoutInflater mLayoutInflater;

	private List<History> mItemDataList;

	public HistoryAdapter(Context context, List<History> itemDatalist) {
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mItemDataList = itemDatalist;
		// Passes a drawable resource to the base adapter before any image is loaded; what init
		// does with it is decided in ImageAdapter.
		init(R.drawable.moren);
	}

	public List<History> getmItemDataList() {
		return mItemDataList;
	}

	/**
	 * Replacing the list does not refresh the view by itself; the new list is only read on the
	 * next getCount or getView call.
	 */
	public void setmItemDataList(List<History> mItemDataList) {
		this.mItemDataList = mItemDataList;
	}

	@Override
	public int getCount() {

		return mItemDataList == null ? 0 : mItemDataList.size();
	}

	/**
	 * Returns the position index itself, not the History stored at that position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView is inflated; a recycled row already holds the layout, so every
		// field below is reset because it may still show another entry's line or image.
		if (convertView == null) {
			// 获取历史条目布局文件的视图
			convertView = mLayoutInflater.inflate(
					R.layout.app_intro_history_item, null);
		}
		
		ImageView imageViewLeft = (ImageView) convertView
				.findViewById(R.id.imageLeft);
		TextView time = (TextView) convertView.findViewById(R.id.time);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView content = (TextView) convertView.findViewById(R.id.content);
		
		View line = convertView.findViewById(R.id.line);
		
		// Hides the connector line under the last entry only. For example, with 5 entries,
		// position 4 hides it and positions 0 to 3 show it; INVISIBLE keeps the line's space in
		// the layout.
		if (position == mItemDataList.size() - 1) {
			line.setVisibility(View.INVISIBLE);
		} else {
			line.setVisibility(View.VISIBLE);
		}
		
		if (mItemDataList != null) {
			// An entry with an empty image string hides the ImageView with GONE, so the text takes
			// its space; otherwise the image string is set as the view's tag before loading.
			if (StringUtils.isNotEmpty(mItemDataList.get(position).getImage())) {
				imageViewLeft.setTag(mItemDataList.get(position).getImage());
				loadImage(imageViewLeft, mItemDataList.get(position).getImage());
				imageViewLeft.setVisibility(View.VISIBLE);
			} else {
				imageViewLeft.setVisibility(View.GONE);
			}
			
			time.setText(mItemDataList.get(position).getTime());
			title.setText(mItemDataList.get(position).getTitle());
			// Content is parsed as HTML, so markup shows as styled text rather than raw tags.
			content.setText(Html.fromHtml(mItemDataList.get(position).getContext()));
		}
		return convertView;
	}

}
