/*
 * Gesture-pattern unlock screen: LockPatternUtils checks each drawn pattern, and on success the
 * screen forwards to a target chosen from the intent extras and closes. Wrong patterns of at least
 * four cells count toward a limit of five. On the fifth, attemptLockout runs after 2 s and
 * disables the view for a 30-second countdown, then resets the counter. onResume sends the user to
 * GuideGesturePasswordActivity when no pattern is saved. The "forget" link clears the pattern once
 * the stored login password is typed. onDestroy removes the pending lockout and cancels the
 * countdown.
 */
package com.dk.mp.core.activity.lock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.dk.mp.core.R;
import com.dk.mp.core.activity.HttpWebActivity;
import com.dk.mp.core.activity.dialog.InputDialog;
import com.dk.mp.core.activity.dialog.MsgDialog;
import com.dk.mp.core.app.AppUtil;
import com.dk.mp.core.entity.LoginMsg;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.view.locus.LockPatternUtils;
import com.dk.mp.core.view.locus.LockPatternView;

import java.util.List;

/**
 * 手势密码解锁界面
 */
public class UnlockGesturePasswordActivity extends Activity {

	/**
	 * One toast is reused so a new message replaces the shown one rather than queueing.
	 */
	private Toast mToast;
	/**
	 * Counts only wrong patterns of 4 or more cells; it is reset only when the lockout countdown
	 * finishes.
	 */
	private int mFailedPatternAttemptsSinceLastTimeout = 0;
	/**
	 * Created by attemptLockout; cancelled in onDestroy so ticks stop touching views after
	 * destruction.
	 */
	private CountDownTimer mCountdownTimer = null;
	private Handler mHandler = new Handler();
	private Animation mShakeAnim;
	private TextView mHeadTextView;
	private LockPatternView mLockPatternView;
	/**
	 * Posted 2 s after a wrong pattern to wipe it; removed when a new drawing starts or the
	 * pattern is cleared, so it cannot erase a fresh attempt.
	 */
	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturepassword_unlock);
		mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
		mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
		mLockPatternView.setTactileFeedbackEnabled(true);

		mHeadTextView = (TextView) findViewById(R.id.gesturepwd_unlock_text);
		mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);

		/**
		 * 忘记手势密码
		 */
		findViewById(R.id.gesturepwd_unlock_forget).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final CoreSharedPreferencesHelper helper = new CoreSharedPreferencesHelper(UnlockGesturePasswordActivity.this);
				final InputDialog inputDialog = new InputDialog(UnlockGesturePasswordActivity.this);
				inputDialog.show("请输入登录密码",new View.OnClickListener() {
					public void onClick(View v) {
						// With no stored LoginMsg the tap does nothing. A typed password equal to
						// the stored one clears the saved pattern and opens the setup screen to
						// draw a new one.
						LoginMsg login = helper.getLoginMsg();
						if (login!=null) {
							if(inputDialog.getText().length()>0){
								if(inputDialog.getText().equals(login.getPsw())){
									LockPatternUtils lp = new LockPatternUtils(UnlockGesturePasswordActivity.this);	
									lp.clearLock();
									Intent intent = new Intent(UnlockGesturePasswordActivity.this, GuideGesturePasswordActivity.class);
									startActivity(intent);
									finish();
								}
								else{
									MsgDialog.show(UnlockGesturePasswordActivity.this, "登录密码有误");
								}
							}else{
								MsgDialog.show(UnlockGesturePasswordActivity.this, "请输入登录密码");
							}
						}
					}
				});
			}
		});
	}

	/**
	 * 页面显示的时候重新回判断是否启用手势密码
	 */
	@Override
	protected void onResume() {
		super.onResume();
		LockPatternUtils lockPatternUtils = new LockPatternUtils(this);
		// Checked on every resume, so a pattern cleared elsewhere sends the user to setup instead
		// of an unlock screen with nothing to match.
		if (!lockPatternUtils.savedPatternExists()) {
			Intent intent = new Intent(this, GuideGesturePasswordActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 销毁时取消倒计时
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without removing it, a lockout posted within the last 2 s would still run after
		// destruction.
		mHandler.removeCallbacks(attemptLockout);
		if (mCountdownTimer != null)
			mCountdownTimer.cancel();
	}

	protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {
		public void onPatternStart() {
			// Cancels a pending clear so it cannot wipe the pattern now being drawn.
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
			patternInProgress();
		}

		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		public void onPatternDetected(List<LockPatternView.Cell> pattern) {

			if (pattern != null) {// 判断用户绘制手势密码
				LockPatternUtils patternUtils = new LockPatternUtils(UnlockGesturePasswordActivity.this);// 手势密码工具类实例化
				if (patternUtils.checkPattern(pattern)) { // 判断用户绘制的手势密码是否正确
					mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct); // 从正确的手势密码可以看出，手势密码解锁成功后，将直接跳转到原目标继续执行。
					Intent _intent = new Intent();
					// Target order: an explicit className first, then a non-empty url opened in
					// HttpWebActivity, then an app id launched through AppUtil, and otherwise the
					// app-lock settings screen.
					if(getIntent().getStringExtra("className")!=null){
						_intent.setClassName(UnlockGesturePasswordActivity.this, getIntent().getStringExtra("className"));
						startActivity(_intent);
					}else if(StringUtils.isNotEmpty(getIntent().getStringExtra("url")) || StringUtils.isNotEmpty(getIntent().getStringExtra("id"))){
						if(StringUtils.isNotEmpty(getIntent().getStringExtra("url"))){
							startUrlActivity(getIntent().getStringExtra("url"),getIntent().getStringExtra("title"));
						}else{
							AppUtil appUtil = new AppUtil(UnlockGesturePasswordActivity.this);
							appUtil.startActivity(getIntent().getStringExtra("id"), getIntent().getStringExtra("flagopen"), getIntent().getStringExtra("title"));
						}
						finish();
					}else{
						_intent.setClassName(UnlockGesturePasswordActivity.this, "com.dk.mp.main.setting.SettingAppLockActivity");
						startActivity(_intent);
					}
					showToast("解锁成功");
					UnlockGesturePasswordActivity.this.finish();
				} else {
					mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
					// Patterns shorter than 4 cells are rejected with a toast but do not use up an
					// attempt.
					if (pattern.size() >= 4) {
						mFailedPatternAttemptsSinceLastTimeout++;
						// E.g. the 3rd failure gives retry 2 and "还可以再输入2次"; the 5th gives 0 plus
						// the 30-second toast. A negative retry leaves the text unchanged.
						int retry = 5 - mFailedPatternAttemptsSinceLastTimeout;
						if (retry >= 0) {
							if (retry == 0)
								showToast("您已5次输错密码，请30秒后再试");
							mHeadTextView.setText("密码错误，还可以再输入" + retry + "次");
							mHeadTextView.setTextColor(Color.RED);
							mHeadTextView.startAnimation(mShakeAnim);
						}
					} else {
						showToast("输入长度不够，请重试");
					}

					// From the fifth failure the pattern is not cleared by mClearPatternRunnable;
					// after 2 s the lockout clears it and disables input.
					if (mFailedPatternAttemptsSinceLastTimeout >= 5) {
						mHandler.postDelayed(attemptLockout, 2000);
					} else {
						mLockPatternView.postDelayed(mClearPatternRunnable, 2000);
					}
				}
			}
		}

		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

		}

		private void patternInProgress() {

		}
	};

	Runnable attemptLockout = new Runnable() {
		@Override
		public void run() {
			mLockPatternView.clearPattern();
			mLockPatternView.setEnabled(false);
			// Runs 30001 ms with 1 s ticks. The shown seconds are millisUntilFinished/1000 minus
			// 1, e.g. 5500 ms left shows 4. Below 2000 ms the prompt and white color are restored.
			mCountdownTimer = new CountDownTimer(30001L, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					int secondsRemaining = (int) (millisUntilFinished / 1000) - 1;
					if (secondsRemaining > 0) {
						mHeadTextView.setText(secondsRemaining + " 秒后重试");
					} else {
						mHeadTextView.setText("请绘制手势密码");
						mHeadTextView.setTextColor(Color.WHITE);
					}
				}

				@Override
				public void onFinish() {
					// Input is re-enabled and the failure count reset only here, at the end of the
					// countdown.
					mLockPatternView.setEnabled(true);
					mFailedPatternAttemptsSinceLastTimeout = 0;
				}
			}.start();
		}
	};

	private void showToast(CharSequence message) {
		if (null == mToast) {
			mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			mToast.setText(message);
		}
		mToast.show();
	}

	//跳转到url页面
	public void startUrlActivity(String url, String title){
		// Passes title and url as extras to HttpWebActivity; the caller closes this screen
		// afterwards.
		Intent intent = new Intent(UnlockGesturePasswordActivity.this,HttpWebActivity.class);//跳转用的intent
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		UnlockGesturePasswordActivity.this.startActivity(intent);
	}
}
