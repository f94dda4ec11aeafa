/*
 * Base activity with shared helpers for a standard title bar: title text, back button, right-side
 * button or text, refresh spinners, error view, progress dialog, top toast, share chooser and a
 * popup list. Most view lookups sit in try/catch, so screens whose layouts lack a given view still
 * work. Back navigation, from the button or the hardware key, finishes the activity and then
 * applies the exit animation chosen by the "anim" intent extra.
 */
package com.dk.mp.core.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dk.mp.core.R;
import com.dk.mp.core.activity.dialog.MsgDialog;
import com.dk.mp.core.util.AnimUtil;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.ImageUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

public class MyActivity extends Activity {
	public static final String ANIM = "anim";
	public static String theme;
	public int type = -1;
	public ImageButton right;
	/**
	 * Built by initControls; showing it is left to the caller.
	 */
	public PopupWindow popupWindow;
	private ProgressDialog mProgressDialog;
	private ProgressBar refresh;
	ImageView right_src;
	AlertDialog dlg = null;

	public void setTitle(String title) {
		try {
			TextView textView = (TextView) findViewById(R.id.title);
			textView.setText(title);
		} catch (Exception e) {
		}
		try {
			Button back = (Button) findViewById(R.id.back);
			// The default 2 applies when the launching intent has no "anim" extra.
			// AnimUtil.startAnim turns the code into the pair of animation resources used for the
			// closing transition.
			type = getIntent().getIntExtra(ANIM, 2);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.info("back:" + type);
					finish();
					// Calling overridePendingTransition right after finish makes it apply to this
					// activity's exit.
					startAnim(type);
				}
			});
		} catch (Exception e) {
		}
	}

	@Override
	public void setTitle(int title) {
		// Resolves the resource and routes through setTitle(String), so both overloads also bind
		// the back button.
		setTitle(getReString(title));
	}

	public void setRightButton(int id) {
		try {
			right = (ImageButton) findViewById(R.id.right);
			right.setImageResource(id);
			right.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}

	public void setRightText(String text) {
		try {
			TextView right_txt = (TextView) findViewById(R.id.right_txt);
			right_txt.setText(text);
			right_txt.setVisibility(View.VISIBLE);
			// Also shows the right ImageButton and stores it in right so a subclass can attach a
			// listener; the next overload attaches one directly.
			right = (ImageButton)  findViewById(R.id.right);
			right.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}
	
	public void setRightText(String text,View.OnClickListener click) {
		try {
			TextView right_txt = (TextView) findViewById(R.id.right_txt);
			right_txt.setText(text);
			right_txt.setVisibility(View.VISIBLE);
			right = (ImageButton)  findViewById(R.id.right);
			right.setVisibility(View.VISIBLE);
			right.setOnClickListener(click);
		} catch (Exception e) {
		}
	}
	
	public void setRightText(int id) {
		try {
			TextView right_txt = (TextView) findViewById(R.id.right_txt);
			right_txt.setText(id);
			right_txt.setVisibility(View.VISIBLE);
			right = (ImageButton)  findViewById(R.id.right);
			right.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}

	public void startAnim(int code) {
		int[] anim = AnimUtil.startAnim(code);
		overridePendingTransition(anim[0], anim[1]);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key (returning true) replaces the default close with back(), which
		// adds the exit animation; other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void back() {
		type = getIntent().getIntExtra(ANIM, 2);
		finish();
		startAnim(type);
	}

	public void share(String title, final String text,
			final String imageUrl) {
		// When offline, the method returns without showing any message.
		if (DeviceUtil.checkNet(this)) {
			if (!StringUtils.isNotEmpty(text)) {
				MsgDialog.show(this, "空内容无法分享");
			} else {
				Intent intent = new Intent(Intent.ACTION_SEND);
				// The share type is text/plain unless imageUrl resolves through
				// ImageUtil.getImagePath to an existing local file. In that case, the file is
				// attached as an image/png stream.
				if (imageUrl == null) {
					intent.setType("text/plain");
				} else {
					String filepath = ImageUtil.getImagePath(this, imageUrl);
					if (filepath != null) {
						File f = new File(filepath);
						if (f.exists()) {
							intent.setType("image/png");
							Uri u = Uri.fromFile(f);
							intent.putExtra(Intent.EXTRA_STREAM, u);
						} else {
							intent.setType("text/plain");
						}
					} else {
						intent.setType("text/plain");
					}
				}
				intent.putExtra(Intent.EXTRA_SUBJECT, title);
				// Strips HTML tags with a non-greedy pattern, so "<b>Hi</b> there" becomes "Hi
				// there".
				intent.putExtra(Intent.EXTRA_TEXT, text.replaceAll("<.*?>", ""));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, "分享"));
			}
		}
	}

	public void showMessage(String s) {

		MsgDialog.show(this, s);
	}

	public String getReString(int id) {
		return getResources().getString(id);
	}

	public void showMessage(int id) {
		MsgDialog.show(this, id);
	}

	public void showServerError() {
		showMessage(getResources().getString(R.string.server_error));
	}

	public void showLoginError() {
		showMessage(getResources().getString(R.string.login_error));
	}

	public void showMessageOfTop(String msg) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View toastRoot = inflater.inflate(R.layout.core_toast,
				(ViewGroup) findViewById(R.id.toast_layout_root));

		TextView message = (TextView) toastRoot.findViewById(R.id.text);

		// Html.fromHtml lets msg carry simple markup; the toast appears at the top, 96 px down.
		message.setText(Html.fromHtml(msg));

		Toast toast = new Toast(this);

		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(toastRoot);

		toast.setGravity(Gravity.TOP, 0, 96);

		toast.show();

	}

	/**
	 * Must run before onButRefresh and completeButRefresh, which use the refresh and right_src
	 * fields set here to swap the right icon for a spinner and back.
	 */
	public void prepareButRefresh() {
		refresh = (ProgressBar) findViewById(R.id.oahprogressbar);
		right = (ImageButton) findViewById(R.id.right);
		right_src = (ImageView) findViewById(R.id.right_src);
		refresh.setVisibility(View.GONE);
	}

	public void onButRefresh() {
		refresh.setVisibility(View.VISIBLE);
		right_src.setVisibility(View.GONE);
	}

	public void completeButRefresh() {
		right_src.setVisibility(View.VISIBLE);
		refresh.setVisibility(View.GONE);
	}

	/**
	 * This variant hides the right button and icon entirely and only toggles the spinner; pair it
	 * with onAutoRefresh and completeAutoRefresh.
	 */
	public void prepareAutoRefresh() {
		refresh = (ProgressBar) findViewById(R.id.oahprogressbar);
		refresh.setIndeterminateDrawable(getResources().getDrawable(
				R.drawable.myprogress_style));
		findViewById(R.id.right).setVisibility(View.GONE);
		findViewById(R.id.right_src).setVisibility(View.GONE);
		refresh.setVisibility(View.GONE);
	}

	public void failView(String info, int resId) {
		ImageView imgerror = (ImageView) findViewById(R.id.imgerror);
		TextView neterror = (TextView) findViewById(R.id.neterror);
		LinearLayout nonetwork = (LinearLayout) findViewById(R.id.nonetwork);
		nonetwork.setVisibility(View.VISIBLE);
		// A resId of 0 means no image, so the image view is hidden. An empty info keeps the
		// layout's own text.
		if (resId != 0)
			imgerror.setImageResource(resId);
		else
			imgerror.setVisibility(View.GONE);
		if (StringUtils.isNotEmpty(info)) {
			neterror.setText(info);
		}
	}

	public void netView() {
		LinearLayout nonetwork = (LinearLayout) findViewById(R.id.nonetwork);
		nonetwork.setVisibility(View.VISIBLE);
	}

	public void onAutoRefresh() {
		refresh.setVisibility(View.VISIBLE);
	}

	public void completeAutoRefresh() {
		refresh.setVisibility(View.GONE);
	}

	public void showProgressDialog(Context context, String text) {
		// The dialog is created on the first call and reused afterwards, keeping the context from
		// that first call.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(true);
		}
		// Any exception while showing or filling the dialog is swallowed, so a failed show does
		// not crash.
		try {
			mProgressDialog.show();
			LayoutInflater inflater = LayoutInflater.from(MyActivity.this);
			View view = inflater.inflate(R.layout.core_loading, null);
			TextView textView = ((TextView) view
					.findViewById(R.id.oaprogresstitle));
			String loading = context.getResources().getString(R.string.loading);
			// A null or empty text falls back to the loading string.
			if (StringUtils.isNotEmpty(text)) {
				loading = text;
			}
			textView.setText(loading);
			// The content is set after show(), because the dialog installs its default layout
			// while it is first being created.
			mProgressDialog.setContentView(view);
		} catch (Exception e) {

		}
	}

	public void showProgressDialog(Context context) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(true);
		}
		try {
			mProgressDialog.show();
			mProgressDialog.setContentView(R.layout.core_loading);
		} catch (Exception e) {

		}
	}

	public void hideProgressDialog() {
		// Does nothing if no dialog has been created yet.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Builds the popup list: each map's "text" entry fills R.id.item in one row, and listener
	 * receives row clicks. The window is stored in popupWindow but not shown here.
	 */
	public void initControls(List<Map<String, String>> data,
			AdapterView.OnItemClickListener listener) {

		LayoutInflater inflater = LayoutInflater.from(this);

		View contentView = inflater.inflate(R.layout.core_popupwindow_list,
				null);

		SimpleAdapter adapter = new SimpleAdapter(this, data,
				R.layout.core_popupwindow_item, new String[] { "text" },
				new int[] { R.id.item });
		ListView listView = (ListView) contentView.findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.privacy_spinner_pop_bg));
		// A background drawable together with outside touch lets a tap outside the popup dismiss
		// it; being focusable lets the popup take key events such as back.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.update();
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
	}

}
