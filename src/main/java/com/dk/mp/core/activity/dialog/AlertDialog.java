/*
 * Builds a two-button confirm dialog from core_dialog_alert each time show is called, keeping the
 * latest Dialog so cancel can dismiss it. Both buttons dismiss first and then forward the click to
 * the caller's listener. exitApp wraps show so that confirming finishes the hosting activity.
 */
package com.dk.mp.core.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dk.mp.core.R;

/**
 * 确认对话框：标题、内容、确定和取消两个按钮（布局 core_dialog_alert）。
 */
public class AlertDialog {
	private Context context;
	private Dialog dialog;

	public AlertDialog(Context context) {
		this.context = context;
	}

	/**
	 * 取消按钮只关闭对话框。
	 */
	public void show(String title, String msg, View.OnClickListener ok) {
		show(title, msg, ok, null);
	}

	/**
	 * 点击任一按钮先关闭对话框，再调用对应的监听；cancel 为 null 时只关闭。
	 */
	public void show(String title, String msg, final View.OnClickListener ok,
			final View.OnClickListener cancel) {
		View view = LayoutInflater.from(context).inflate(R.layout.core_dialog_alert, null);
		((TextView) view.findViewById(R.id.title)).setText(title);
		((TextView) view.findViewById(R.id.msg)).setText(msg);
		Button okBtn = (Button) view.findViewById(R.id.ok);
		Button cancelBtn = (Button) view.findViewById(R.id.cancel);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This calls the outer dismiss method cancel(), not the listener parameter of the
				// same name.
				cancel();
				if (ok != null) {
					ok.onClick(v);
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
				if (cancel != null) {
					cancel.onClick(v);
				}
			}
		});
		// Every call creates a new Dialog and overwrites the field, so cancel only reaches the
		// most recently shown one.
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
	 * 退出确认，确定后结束当前界面。
	 */
	public void exitApp() {
		show("提示", context.getString(R.string.shureExit),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only an Activity context can be finished. With any other context,
						// confirming just dismisses the dialog.
						if (context instanceof Activity) {
							((Activity) context).finish();
						}
					}
				});
	}
}
