/*
 * Static helpers that show a short, centred toast. Its view is the inflated core_dialog_tip layout
 * holding the message text; the resource-id overload looks up the string and delegates.
 */
package com.dk.mp.core.activity.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dk.mp.core.R;

/**
 * 短提示，以 core_dialog_tip 为样式的 Toast 显示，自动消失。
 */
public class MsgDialog {

	public static void show(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		View view = LayoutInflater.from(context).inflate(R.layout.core_dialog_tip, null);
		((TextView) view.findViewById(R.id.tip)).setText(msg);
		// The view from makeText is swapped out here, which is why the text is also set on the tip
		// TextView above.
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void show(Context context, int resId) {
		show(context, context.getResources().getString(resId));
	}
}
