/*
 * Collects free-text feedback capped at 140 weighted units, shows how many remain, and submits it
 * on a background thread. A TextWatcher trims input past the cap and refreshes the counter; the
 * submit text checks the network and non-empty input before send(), which posts the outcome to a
 * main-thread Handler. Both the back button and the hardware back key ask for confirmation before
 * discarding typed text.
 */
package com.dk.mp.main.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.dialog.AlertDialog;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.framework.R;
import com.dk.mp.main.setting.http.FeedBackHttpUtil;

public class SettingFeedBackActivity extends MyActivity{
	/**
	 * Measured by calculateLength, so up to 280 ASCII characters or 140 wider characters fit.
	 */
	private static final int MAX_COUNT = 140;// 最大可输入的字数
	private EditText mEditText = null;// 输入编辑框
	private TextView mTextView = null;// 剩余可输入字数的View
	private Button clear;
	/**
	 * Error text returned by the feedback request, set by the worker thread before it posts
	 * message 2 for the handler to show.
	 */
	private String back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_setting_feedback);
		setTitle(getResources().getString(R.string.setting_feedback));
		clear=(Button)findViewById(R.id.clear);
		mEditText = (EditText) findViewById(R.id.content);
		mEditText.addTextChangedListener(mTextWatcher);
		// 解决光标位置的问题
		mEditText.setSelection(mEditText.length());
		mTextView = (TextView) findViewById(R.id.count);
		setRightText("提交");
		setLeftCount();
		TextView right = (TextView) findViewById(R.id.right_txt);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(DeviceUtil.checkNet(SettingFeedBackActivity.this)){
					if(StringUtils.isNotEmpty(mEditText.getText().toString())){
						send();
					}else{
						showMessage("内容不能为空!");
					}
				}
			}
		});
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditText.setText("");
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goBack();
			}
		});
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			editStart = mEditText.getSelectionStart();
			editEnd = mEditText.getSelectionEnd();
			// 先去掉监听器，否则会出现栈溢出
			mEditText.removeTextChangedListener(mTextWatcher);

			// Deletes the character just before the cursor again and again, moving both saved
			// selection ends back, until the weighted length is within the cap; setSelection then
			// puts the cursor back at the trimmed position.
			while (calculateLength(s.toString()) > MAX_COUNT) { // 当输入字符个数超过限制的大小时，进行截断操作
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			mEditText.setText(s);
			mEditText.setSelection(editStart);
			// 恢复监听器
			mEditText.addTextChangedListener(mTextWatcher);
			setLeftCount();
		}
	};

	/**
	 * Counts char codes 1 to 126 as half a unit and every other char as one, then rounds: "abc"
	 * gives 1.5, rounded to 2, and two Chinese characters plus "a" give 2.5, rounded to 3.
	 */
	private long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	private void setLeftCount() {
		long count = getInputCount();
		long have = MAX_COUNT - count;
		// With fewer than 10 units left the counter turns red and enlarged; exactly zero left also
		// shows a limit-reached message.
		if(have<10){
			mTextView.setTextColor(Color.RED);
			mTextView.setTextSize(30);
		}else{
			mTextView.setTextColor(Color.BLACK);
			mTextView.setTextSize(16);
		}
		mTextView.setText(String.valueOf((MAX_COUNT - getInputCount())));
		if(have==0){
			showMessage("已经达到最大输入量了");
		}
	}

	private long getInputCount() {
		return calculateLength(mEditText.getText().toString());
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideProgressDialog();
			// Message 1 means the request returned null, treated as success, and clears the input;
			// message 2 shows the returned text.
			switch (msg.what) {
			case 1:
				mEditText.setText("");
				showMessage("发送反馈信息成功!");
				break;
			case 2:
				showMessage(back);
				break;
			}
		}
	};

	private void send() {
		// The request runs off the main thread, and its outcome comes back through the handler,
		// which also hides this progress dialog.
		showProgressDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String mback = FeedBackHttpUtil.sendFeedBack(SettingFeedBackActivity.this,mEditText.getText().toString());
				if(mback==null){
					handler.sendEmptyMessage(1);
				}else{
					back=mback;
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBack() {
		// Non-empty input needs confirmation in a dialog whose action finishes the activity; empty
		// input closes at once.
		if(mEditText.getText().toString().length()>0){
			AlertDialog dialog=new AlertDialog(this);
			dialog.show("提示", "您确定放弃编辑的内容吗?", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}else{
			finish();
		}
	}
}
