/*
 * Adapts a list of Depart objects to rows of the college item layout. The list is held by
 * reference and can be swapped with setList.
 */
package com.dk.mp.apps.schiofo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.mp.apps.schiofo.entity.Depart;
import com.dk.mp.framework.R;

import java.util.List;

/**
 * 院系列表，每行显示院系名称；getItem返回该行的院系。
 */
public class DepartAdapter extends BaseAdapter {
	private Context context;
	private List<Depart> list;

	public DepartAdapter(Context context, List<Depart> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list view to
	 * redraw.
	 */
	public void setList(List<Depart> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Depart getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and only its name text is set again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.app_intro_college_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(list.get(position).getName());
		return convertView;
	}
}
