/*
 * Lets the user set a lock pattern in two rounds. The first drawing must touch at least 4 cells
 * and is shown in a 3x3 preview; the second must match it exactly. The lock view's listener and
 * the two buttons both move mStage, and updateStage is the one place that sets header text, button
 * labels, error styling and whether drawing is accepted. Confirming saves the pattern through
 * LockPatternUtils and closes the screen.
 */
package com.dk.mp.core.activity.lock;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dk.mp.core.R;
import com.dk.mp.core.view.locus.LockPatternUtils;
import com.dk.mp.core.view.locus.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置手势密码界面：绘制至少4个点，再绘制一次确认后保存
 */
public class CreateGesturePasswordActivity extends Activity implements View.OnClickListener {
	/**
	 * Stages of the flow. updateStage switches on these values, and both buttons act differently
	 * depending on the current one.
	 */
	private static final int STAGE_INTRODUCTION = 0;
	private static final int STAGE_TOO_SHORT = 1;
	private static final int STAGE_FIRST_VALID = 2;
	private static final int STAGE_NEED_CONFIRM = 3;
	private static final int STAGE_CONFIRM_WRONG = 4;
	private static final int STAGE_CONFIRMED = 5;

	private LockPatternView mLockPatternView;
	private TextView mHeaderText;
	private Button mLeftButton;
	private Button mRightButton;
	/**
	 * Mirrors the 3x3 grid of the lock view: the cell at row r, column c lights
	 * mPreviewViews[r][c].
	 */
	private ImageView[][] mPreviewViews = new ImageView[3][3];
	/**
	 * Copy of the first valid drawing. It is null until one is accepted and is reset to null on
	 * retry.
	 */
	private List<LockPatternView.Cell> mChosenPattern = null;
	private int mStage = STAGE_INTRODUCTION;

	/**
	 * Posted 2000 ms after a rejected drawing so the red pattern clears by itself. It is removed
	 * when a new stroke starts or the pattern is cleared, so it cannot wipe a drawing in progress.
	 */
	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturepassword_create);
		mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
		mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
		mLockPatternView.setTactileFeedbackEnabled(true);
		mHeaderText = (TextView) findViewById(R.id.gesturepwd_create_text);
		mLeftButton = (Button) findViewById(R.id.reset_btn);
		mRightButton = (Button) findViewById(R.id.right_btn);
		mLeftButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
		int[] ids = { R.id.gesturepwd_setting_preview_0, R.id.gesturepwd_setting_preview_1, R.id.gesturepwd_setting_preview_2,
				R.id.gesturepwd_setting_preview_3, R.id.gesturepwd_setting_preview_4, R.id.gesturepwd_setting_preview_5,
				R.id.gesturepwd_setting_preview_6, R.id.gesturepwd_setting_preview_7, R.id.gesturepwd_setting_preview_8 };
		for (int i = 0; i < 9; i++) {
			// Index i maps to row i/3 and column i%3, matching the ids' row-major order; for
			// example, i=5 gives row 1, column 2.
			mPreviewViews[i / 3][i % 3] = (ImageView) findViewById(ids[i]);
		}
		updateStage(STAGE_INTRODUCTION);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending clear so it does not run against a destroyed screen.
		mLockPatternView.removeCallbacks(mClearPatternRunnable);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.reset_btn) {
			// In these two stages the left button reads Retry and restarts from scratch. In every
			// other stage it reads Cancel and closes without saving.
			if (mStage == STAGE_TOO_SHORT || mStage == STAGE_FIRST_VALID) {
				// 重试
				mChosenPattern = null;
				mLockPatternView.clearPattern();
				updatePreviewViews();
				updateStage(STAGE_INTRODUCTION);
			} else {
				finish();
			}
		} else if (v.getId() == R.id.right_btn) {
			// The right button only acts in the two stages where updateStage enables it; in the
			// others a click does nothing.
			if (mStage == STAGE_FIRST_VALID) {
				updateStage(STAGE_NEED_CONFIRM);
			} else if (mStage == STAGE_CONFIRMED) {
				// mChosenPattern is non-null here, because STAGE_CONFIRMED is only reached after a
				// drawing matches it.
				new LockPatternUtils(this).saveLockPattern(mChosenPattern);
				Toast.makeText(this, "手势密码设置成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {
		public void onPatternStart() {
			// A new stroke cancels any pending clear, so the timer left by an earlier rejected
			// attempt cannot erase it.
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
			mHeaderText.setText(R.string.lockpattern_recording_inprogress);
			mHeaderText.setTextColor(Color.WHITE);
		}

		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			if (pattern == null) {
				return;
			}
			if (mStage == STAGE_NEED_CONFIRM || mStage == STAGE_CONFIRM_WRONG) {
				// List.equals compares element by element in draw order, so the same cells drawn
				// in a different order count as wrong.
				if (mChosenPattern.equals(pattern)) {
					updateStage(STAGE_CONFIRMED);
				} else {
					updateStage(STAGE_CONFIRM_WRONG);
				}
			} else if (mStage == STAGE_INTRODUCTION || mStage == STAGE_TOO_SHORT) {
				// Fewer than 4 cells is rejected. For example, a 3-cell stroke sets
				// STAGE_TOO_SHORT, while a 4-cell stroke is kept.
				if (pattern.size() < 4) {
					updateStage(STAGE_TOO_SHORT);
				} else {
					// A copy is kept so that later changes to the list passed in cannot alter the
					// stored pattern.
					mChosenPattern = new ArrayList<LockPatternView.Cell>(pattern);
					updatePreviewViews();
					updateStage(STAGE_FIRST_VALID);
				}
			}
		}

		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		}
	};

	private void updateStage(int stage) {
		mStage = stage;
		// The header is reset to white first, so only the two error stages below end up red.
		mHeaderText.setTextColor(Color.WHITE);
		switch (stage) {
		case STAGE_INTRODUCTION:
			mHeaderText.setText(R.string.lockpattern_recording_intro_header);
			setButtons("取消", R.string.lockpattern_continue_button_text, false);
			break;
		case STAGE_TOO_SHORT:
			mHeaderText.setText(R.string.lockpattern_recording_incorrect_too_short);
			setButtons(getString(R.string.lockpattern_retry_button_text), R.string.lockpattern_continue_button_text, false);
			break;
		case STAGE_FIRST_VALID:
			mHeaderText.setText(R.string.lockpattern_pattern_entered_header);
			setButtons(getString(R.string.lockpattern_retry_button_text), R.string.lockpattern_continue_button_text, true);
			break;
		case STAGE_NEED_CONFIRM:
			// Clears the first drawing from the lock view so the confirming stroke starts on an
			// empty grid.
			mLockPatternView.clearPattern();
			mHeaderText.setText(R.string.lockpattern_need_to_confirm);
			setButtons("取消", R.string.lockpattern_confirm_button_text, false);
			break;
		case STAGE_CONFIRM_WRONG:
			mHeaderText.setText(R.string.lockpattern_need_to_unlock_wrong);
			setButtons("取消", R.string.lockpattern_confirm_button_text, false);
			break;
		case STAGE_CONFIRMED:
			mHeaderText.setText(R.string.lockpattern_pattern_confirmed_header);
			setButtons("取消", R.string.lockpattern_confirm_button_text, true);
			break;
		}
		// The error stages show the stroke in the wrong-state style and schedule its clearing 2000
		// ms later.
		if (stage == STAGE_TOO_SHORT || stage == STAGE_CONFIRM_WRONG) {
			mHeaderText.setTextColor(Color.RED);
			mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			mLockPatternView.postDelayed(mClearPatternRunnable, 2000);
		}
		// 已得到可用的手势时，等待用户点按钮，不再接受绘制
		mLockPatternView.setEnabled(stage != STAGE_FIRST_VALID && stage != STAGE_CONFIRMED);
	}

	/**
	 * The left label is passed as a string because it is either a literal or an already looked-up
	 * resource; the right label is always a resource id.
	 */
	private void setButtons(String left, int right, boolean rightEnabled) {
		mLeftButton.setText(left);
		mRightButton.setText(right);
		mRightButton.setEnabled(rightEnabled);
	}

	/**
	 * 上方小九宫格显示第一次绘制的手势
	 */
	private void updatePreviewViews() {
		// All nine cells are reset first so a retry or a new pattern leaves no stale highlight.
		// With no pattern, the grid stays blank.
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mPreviewViews[i][j].setBackgroundResource(R.drawable.gesture_create_grid_bg);
			}
		}
		if (mChosenPattern == null) {
			return;
		}
		for (LockPatternView.Cell cell : mChosenPattern) {
			mPreviewViews[cell.getRow()][cell.getColumn()].setBackgroundResource(R.drawable.gesture_create_grid_selected);
		}
	}
}
