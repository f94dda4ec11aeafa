/*
 * Lists strings in a dialog without a title bar and hands row clicks straight to the caller's
 * listener. The dialog stays open until the caller calls cancel.
 */
package com.dk.mp.core.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dk.mp.core.R;

/**
 * 单选列表对话框（布局 core_dialog_radio，每行 core_dialog_radio_item）。
 * 点一行只回调监听，由调用者决定何时 cancel（可在子线程里调用）。
 */
public class ListRadioDialog {
	private Context context;
	private Dialog dialog;

	public ListRadioDialog(Context context) {
		this.context = context;
	}

	public void show(String[] items, AdapterView.OnItemClickListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.core_dialog_radio, null);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.core_dialog_radio_item,
				R.id.txt, items));
		// The position the listener receives indexes into items, because ArrayAdapter keeps the
		// array's order.
		listView.setOnItemClickListener(listener);
		// Each show creates a new Dialog and overwrites the field, so cancel dismisses only the
		// latest one.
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
}
