/*
 * Binds Doc items to oa_list_item rows and inflates a row only when no recycled view is given.
 * Each row shows the title and the time, with an icon chosen from the type code and the proxy
 * flag.
 */
package com.dk.mp.apps.oa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.apps.oa.R;
import com.dk.mp.apps.oa.entity.Doc;

import java.util.List;

/**
 * 公文列表，图标按类型（收文、发文、报告）及是否代理区分
 */
public class DocAdapter extends BaseAdapter {
	private Context context;
	private List<Doc> list;

	public DocAdapter(Context context, List<Doc> list) {
		this.context = context;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.oa_list_item, null);
		}
		Doc doc = list.get(position);
		int icon;
		// OA_SW gives the shouwen icons and OA_FW the fawen icons; any other type, null included,
		// falls through to the baogao icons. Within each pair, the proxy variant is used when
		// getProxy is true.
		if ("OA_SW".equals(doc.getType())) {
			icon = doc.getProxy() ? R.drawable.shouwen_daili : R.drawable.shouwen;
		} else if ("OA_FW".equals(doc.getType())) {
			icon = doc.getProxy() ? R.drawable.fawen_daili : R.drawable.fawen;
		} else {
			icon = doc.getProxy() ? R.drawable.baogao_daili : R.drawable.baogao;
		}
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource(icon);
		((TextView) convertView.findViewById(R.id.title)).setText(doc.getTitle());
		((TextView) convertView.findViewById(R.id.txt)).setText(doc.getTime());
		return convertView;
	}
}
