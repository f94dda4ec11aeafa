/*
 * Builds a titled block for one month with one name and amount row per SalaryType, then appends it
 * to the given parent.
 */
package com.dk.mp.apps.querysalary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.mp.apps.querysalary.entity.SalaryType;

import java.util.List;

/**
 * 把一个月的工资做成一块(app_salary_month)加到parent的末尾，每个工资项目一行。
 */
public class SalaryAdapter {
	private LayoutInflater lif;

	public SalaryAdapter(Context context) {
		lif = LayoutInflater.from(context);
	}

	public void setAdapter(String month, List<SalaryType> list, LinearLayout parent) {
		// Inflating with the parent but attachToRoot false takes the parent's layout params
		// without attaching; the view is added once, by the explicit addView calls.
		View view = lif.inflate(R.layout.app_salary_month, parent, false);
		((TextView) view.findViewById(R.id.tv)).setText(month);
		LinearLayout lis = (LinearLayout) view.findViewById(R.id.lis);
		for (SalaryType salaryType : list) {
			View item = lif.inflate(R.layout.app_salary_month_item, lis, false);
			((TextView) item.findViewById(R.id.xiangmu)).setText(salaryType.getName());
			((TextView) item.findViewById(R.id.jine)).setText(salaryType.getValue());
			lis.addView(item);
		}
		parent.addView(view);
	}
}
