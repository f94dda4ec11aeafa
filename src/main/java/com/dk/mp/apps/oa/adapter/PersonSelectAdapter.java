/*
 * Feeds a list view with a mixed list of Department and Person objects, using two view types so a
 * recycled row always matches its layout. It keeps two lists: data holds everything and shown is
 * what the view displays. They start as the same list, and the filter replaces shown with a new
 * list built from data. An empty query copies all of data; any other query keeps only the persons
 * whose name contains it, dropping every department row.
 */
package com.dk.mp.apps.oa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dk.mp.apps.oa.R;
import com.dk.mp.apps.oa.entity.Department;
import com.dk.mp.apps.oa.entity.Person;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门与人员混排的列表，部门后跟其人员；按姓名过滤时只列出姓名含该文字的人员
 */
public class PersonSelectAdapter extends BaseAdapter implements Filterable {
	private Context context;
	/**
	 * Full list read by filtering and by getCheckedPersonList, so people checked but hidden by a
	 * filter are still returned.
	 */
	private List<Object> data;
	private List<Object> shown;

	public PersonSelectAdapter(Context context, List<Object> data) {
		this.context = context;
		this.data = data;
		this.shown = data;
	}

	/**
	 * Replaces only data; shown keeps the old list until the next filter run publishes a new one.
	 */
	public void setData(List<Object> data) {
		this.data = data;
	}

	/**
	 * 全部已选中的人员（不受过滤影响）
	 */
	public ArrayList<Person> getCheckedPersonList() {
		ArrayList<Person> list = new ArrayList<Person>();
		for (Object obj : data) {
			if (obj instanceof Person && ((Person) obj).isCheck()) {
				list.add((Person) obj);
			}
		}
		return list;
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Object getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Department rows are type 0 and every other row type 1, within the two types
		// getViewTypeCount reports. This lets getView assume a recycled convertView already has
		// the layout its branch inflates.
		return shown.get(position) instanceof Department ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object obj = shown.get(position);
		if (obj instanceof Department) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.oa_person_type_item, null);
			}
			Department department = (Department) obj;
			((CheckBox) convertView.findViewById(R.id.id_person_type_check)).setChecked(department.isCheck());
			((TextView) convertView.findViewById(R.id.id_person_type_name)).setText(department.getName());
		} else {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.oa_person_select_item, null);
			}
			Person person = (Person) obj;
			((CheckBox) convertView.findViewById(R.id.id_person_check)).setChecked(person.isCheck());
			((TextView) convertView.findViewById(R.id.id_person_name)).setText(person.getName());
			((TextView) convertView.findViewById(R.id.id_person_department)).setText(person.getParentName());
		}
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				List<Object> list = new ArrayList<Object>();
				if (constraint == null || constraint.length() == 0) {
					list.addAll(data);
				} else {
					for (Object obj : data) {
						// contains is case-sensitive and matches anywhere in the name, so "an"
						// keeps "Zhang" but not "An".
						if (obj instanceof Person && ((Person) obj).getName().contains(constraint)) {
							list.add(obj);
						}
					}
				}
				FilterResults results = new FilterResults();
				results.values = list;
				results.count = list.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// The Filter framework calls this on the main thread after performFiltering, so
				// shown is swapped there before the view refreshes.
				shown = (List<Object>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
