/*
 * Adapts a list of Group entries to rows of the group item layout, each showing only the group
 * name. The list is held by reference and can be replaced with setList.
 */
package com.dk.mp.apps.yellowpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.mp.apps.yellowpage.entity.Group;
import com.dk.mp.framework.R;

import java.util.List;

/**
 * 黄页分组列表适配器
 */
public class YellowPageGroupAdapter extends BaseAdapter {
	private Context context;
	private List<Group> list;

	public YellowPageGroupAdapter(Context context, List<Group> list) {
		super();
		this.context = context;
		this.list = list;
	}

	/**
	 * Only swaps the reference; call notifyDataSetChanged for the list to redraw.
	 */
	public void setList(List<Group> list) {
		this.list = list;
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
		// The row id is the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, and the name is reset on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.app_yellowpage_group_item, null);
		}
		//分组名称
		((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).getName());
		return convertView;
	}
}
