/*
 * Shows a dialog with two NumberPickers for year and month, preset to the current year and month,
 * and reads them back as a year-month string. show must run before getResult, because the pickers
 * are only looked up there. cancel dismisses the dialog if one was shown.
 */
package com.dk.mp.core.view.wheel;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dk.mp.core.R;

import java.util.Calendar;

/**
 * 年月选择滚轮（布局 core_wheel_2），结果为 yyyy-MM
 */
public class WheelMonth {
	/**
	 * For a current year Y the year picker runs from Y-10 to Y.
	 */
	private static final int YEARS = 10;
	private Activity context;
	private Dialog dialog;
	private NumberPicker year;
	private NumberPicker month;

	public WheelMonth(Activity context) {
		this.context = context;
	}

	/**
	 * 显示选择框，默认选中当前年月
	 * @param title 标题，为空时显示“选择月份”
	 * @param ok 确定按钮的事件
	 */
	public void show(String title, View.OnClickListener ok) {
		View view = LayoutInflater.from(context).inflate(R.layout.core_wheel_2, null);
		if (title != null) {
			((TextView) view.findViewById(R.id.title)).setText(title);
		}
		Calendar c = Calendar.getInstance();
		int nowYear = c.get(Calendar.YEAR);
		year = (NumberPicker) view.findViewById(R.id.wheel2_1);
		year.setMinValue(nowYear - YEARS);
		year.setMaxValue(nowYear);
		year.setValue(nowYear);
		// Without wrapping, scrolling past the newest year stops instead of jumping back to the
		// oldest.
		year.setWrapSelectorWheel(false);
		month = (NumberPicker) view.findViewById(R.id.wheel2_2);
		month.setMinValue(1);
		month.setMaxValue(12);
		// Calendar.MONTH counts from zero, hence the +1 to fit the 1 to 12 picker range.
		month.setValue(c.get(Calendar.MONTH) + 1);
		view.findViewById(R.id.buttonsure).setOnClickListener(ok);
		view.findViewById(R.id.buttoncancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.show();
	}

	public void cancel() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 选中的月份
	 * @return yyyy-MM
	 */
	public String getResult() {
		int m = month.getValue();
		// Pads single-digit months, so year Y with month 3 gives "Y-03".
		return year.getValue() + "-" + (m < 10 ? "0" + m : String.valueOf(m));
	}
}
