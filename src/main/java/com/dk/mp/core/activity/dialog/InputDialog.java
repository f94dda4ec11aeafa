/*
 * Single-line input dialog. show inflates core_dialog_input, keeps the EditText in a field, and
 * wires confirm to dismiss and then call the caller's listener. Inside that listener the caller
 * reads the entry through getText, which still works after dismissal because the field still
 * refers to the view.
 */
package com.dk.mp.core.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dk.mp.core.R;

/**
 * 输入对话框（布局 core_dialog_input），确定后用 getText 取输入的内容。
 */
public class InputDialog {
	private Context context;
	private Dialog dialog;
	private EditText content;

	public InputDialog(Context context) {
		this.context = context;
	}

	public void show(String title, final View.OnClickListener ok) {
		View view = LayoutInflater.from(context).inflate(R.layout.core_dialog_input, null);
		((TextView) view.findViewById(R.id.title)).setText(title);
		content = (EditText) view.findViewById(R.id.content);
		Button okBtn = (Button) view.findViewById(R.id.ok);
		Button cancelBtn = (Button) view.findViewById(R.id.cancel);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
				ok.onClick(v);
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		// Each show makes a new Dialog and replaces the stored one, so cancel dismisses only the
		// latest.
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.show();
	}

	public String getText() {
		// show must have run first; until then content is null.
		return content.getText().toString();
	}

	public void cancel() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
