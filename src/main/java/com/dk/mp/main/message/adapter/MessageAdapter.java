/*
 * Binds a list of messages to list rows and adds an optional selection mode. openCheck shows a
 * checkbox on every row, checkAll marks every index, getChecked returns the marked indexes in list
 * order, and closeCheck hides the boxes and drops all marks; each of these redraws the list.
 * Selection is kept in a map keyed by position, so it refers to indexes in the current list, not
 * to particular messages.
 */
package com.dk.mp.main.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.core.message.Message;
import com.dk.mp.core.message.MessageDBHelper;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.framework.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息列表适配器，长按后进入选择状态
 */
public class MessageAdapter extends BaseAdapter {
	private Context context;
	private List<Message> list;
	private LayoutInflater lif;
	/**
	 * 每行是否选中，键为数据下标
	 */
	private Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	/**
	 * 是否显示选择框
	 */
	private boolean showCheck = false;

	public MessageAdapter(Context context, List<Message> list) {
		super();
		this.context = context;
		this.list = list;
	}

	public List<Message> getList() {
		return list;
	}

	/**
	 * Replacing the list keeps the selection map, whose keys are positions, and does not redraw.
	 */
	public void setList(List<Message> list) {
		this.list = list;
	}

	/**
	 * Returns the map itself, so changes made by callers show up in getChecked and in the next
	 * redraw.
	 */
	public Map<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * 显示选择框
	 */
	public void openCheck() {
		showCheck = true;
		notifyDataSetChanged();
	}

	/**
	 * 隐藏选择框并清除选中
	 */
	public void closeCheck() {
		showCheck = false;
		isSelected.clear();
		notifyDataSetChanged();
	}

	/**
	 * 全选
	 */
	public void checkAll() {
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, true);
		}
		notifyDataSetChanged();
	}

	/**
	 * 取得选中行的下标
	 */
	public List<Integer> getChecked() {
		List<Integer> checked = new ArrayList<Integer>();
		for (int i = 0; i < list.size(); i++) {
			if (isChecked(i)) {
				checked.add(i);
			}
		}
		return checked;
	}

	/**
	 * A missing key counts as unchecked, so an index that was never touched reads false.
	 */
	private boolean isChecked(int position) {
		Boolean b = isSelected.get(position);
		return b != null && b;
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
		// Only new rows inflate and look up their child views; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			mv = new MyView();
			lif = LayoutInflater.from(context);
			convertView = lif.inflate(R.layout.mp_message_item, null);
			mv.name = (TextView) convertView.findViewById(R.id.name);
			mv.date = (TextView) convertView.findViewById(R.id.date);
			mv.time = (TextView) convertView.findViewById(R.id.time);
			mv.isnew = (ImageView) convertView.findViewById(R.id.isnew);
			mv.check = (CheckBox) convertView.findViewById(R.id.check);
			convertView.setTag(mv);
		} else {
			mv = (MyView) convertView.getTag();
		}
		Message msg = list.get(position);
		mv.name.setText(msg.getName());
		mv.date.setText(StringUtils.checkEmpty(msg.getLoadDate()));
		//接收时间(毫秒)显示为时分,分页仍按毫秒
		mv.time.setText(StringUtils.isNotEmpty(msg.getLoadTime()) ? MessageDBHelper.millisToDateStr("h:mm a", msg.getLoadTime()).replace("上午", "AM").replace("下午", "PM") : "");
		//未读标记
		mv.isnew.setVisibility(msg.getStatus() == 1 ? View.VISIBLE : View.GONE);
		// Each row sets visibility and checked state every time, because a recycled row keeps
		// whatever its previous position set.
		mv.check.setVisibility(showCheck ? View.VISIBLE : View.GONE);
		mv.check.setChecked(isChecked(position));
		return convertView;
	}

	/**
	 * Row holder; its fields are private, and only the checkbox is exposed, through getCheckBox.
	 */
	public static class MyView {
		private TextView name;
		private TextView date;
		private TextView time;
		private ImageView isnew;
		private CheckBox check;

		public CheckBox getCheckBox() {
			return check;
		}
	}
}
