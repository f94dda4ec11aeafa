/*
 * Draws a 3x3 grid of circles and lets the user connect them with one stroke, collecting the
 * touched cells in order. onTouchEvent maps each touch position to a cell through central hit
 * zones, adds it together with any cell skipped on a straight line, and reports progress to an
 * OnPatternListener. onDraw then renders the connecting path, a trailing line to the finger while
 * a stroke is active, and every circle. mPattern holds the order and mPatternDrawLookup holds the
 * same cells by position; addCell and clearPattern change both together. The wrong color replaces
 * the line color only in the Wrong display mode, which the caller sets.
 */
package com.dk.mp.core.view.locus;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.dk.mp.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码九宫格（3x3），圆圈与连线直接用画笔绘制
 */
public class LockPatternView extends View {

	/**
	 * Values of the aspect attribute: square, or keep the width or the height and shrink the other
	 * side to fit.
	 */
	private static final int ASPECT_SQUARE = 0;
	private static final int ASPECT_LOCK_WIDTH = 1;
	private static final int ASPECT_LOCK_HEIGHT = 2;

	/**
	 * 九宫格中的一个点
	 */
	public static class Cell {
		/**
		 * Package-visible so LockPatternUtils can read them directly when hashing.
		 */
		int row;
		int column;

		/**
		 * One shared instance per position, so cells from of() can be compared by identity;
		 * indices outside 0 to 2 throw ArrayIndexOutOfBoundsException.
		 */
		private static Cell[][] sCells = new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					sCells[i][j] = new Cell(i, j);
				}
			}
		}

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		public static synchronized Cell of(int row, int column) {
			return sCells[row][column];
		}
	}

	/**
	 * 显示模式：正确、动画、错误
	 */
	public enum DisplayMode {
		Correct, Animate, Wrong
	}

	/**
	 * 绘制过程回调
	 */
	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private OnPatternListener mOnPatternListener;
	private ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	/**
	 * The same cells as mPattern, indexed by row and column, for constant-time already-used
	 * checks.
	 */
	private boolean[][] mPatternDrawLookup = new boolean[3][3];
	/**
	 * The last finger position, used as the end of the trailing line while a stroke is in
	 * progress.
	 */
	private float mInProgressX = -1;
	private float mInProgressY = -1;
	private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
	private boolean mPatternInProgress = false;
	private boolean mEnableHapticFeedback = false;

	private float mSquareWidth;
	private float mSquareHeight;
	private int mAspect;
	private int mLineColor;
	private int mNormalColor = Color.parseColor("#BBBBBB");
	private int mWrongColor = Color.parseColor("#F05050");

	private Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path mCurrentPath = new Path();

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockPatternView);
		mAspect = a.getInt(R.styleable.LockPatternView_aspect, ASPECT_SQUARE);
		mLineColor = a.getColor(R.styleable.LockPatternView_line, Color.parseColor("#3CB4F0"));
		a.recycle();
		setClickable(true);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
		mEnableHapticFeedback = tactileFeedbackEnabled;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		mPatternDisplayMode = displayMode;
		invalidate();
	}

	/**
	 * 清除已绘制的手势
	 */
	public void clearPattern() {
		mPattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mPatternDrawLookup[i][j] = false;
			}
		}
		mPatternDisplayMode = DisplayMode.Correct;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each side follows its spec first, then the aspect setting trims it; in square mode 400
		// by 600 becomes 400 by 400.
		int width = resolveMeasured(widthMeasureSpec, getSuggestedMinimumWidth());
		int height = resolveMeasured(heightMeasureSpec, getSuggestedMinimumHeight());
		switch (mAspect) {
		case ASPECT_SQUARE:
			width = height = Math.min(width, height);
			break;
		case ASPECT_LOCK_WIDTH:
			height = Math.min(width, height);
			break;
		case ASPECT_LOCK_HEIGHT:
			width = Math.min(width, height);
			break;
		}
		setMeasuredDimension(width, height);
	}

	private int resolveMeasured(int measureSpec, int desired) {
		// With no constraint the suggested minimum is used; an exact spec is taken as given.
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (MeasureSpec.getMode(measureSpec)) {
		case MeasureSpec.UNSPECIFIED:
			return desired;
		case MeasureSpec.AT_MOST:
			return Math.max(specSize, desired);
		default:
			return specSize;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Each cell square is a third of the padded width or height; hit testing and drawing both
		// use these sizes.
		mSquareWidth = (w - getPaddingLeft() - getPaddingRight()) / 3.0f;
		mSquareHeight = (h - getPaddingTop() - getPaddingBottom()) / 3.0f;
	}

	private float getCenterXForColumn(int column) {
		return getPaddingLeft() + column * mSquareWidth + mSquareWidth / 2f;
	}

	private float getCenterYForRow(int row) {
		return getPaddingTop() + row * mSquareHeight + mSquareHeight / 2f;
	}

	private int getRowHit(float y) {
		// Only the central 60% of each square counts as a hit: with 100 px squares and no padding,
		// row 0 covers 20 to 80 and row 1 covers 120 to 180, so y = 90 returns -1.
		float hitSize = mSquareHeight * 0.6f;
		float offset = getPaddingTop() + (mSquareHeight - hitSize) / 2f;
		for (int i = 0; i < 3; i++) {
			float hitTop = offset + mSquareHeight * i;
			if (y >= hitTop && y <= hitTop + hitSize) {
				return i;
			}
		}
		return -1;
	}

	private int getColumnHit(float x) {
		// The same rule applies to columns.
		float hitSize = mSquareWidth * 0.6f;
		float offset = getPaddingLeft() + (mSquareWidth - hitSize) / 2f;
		for (int i = 0; i < 3; i++) {
			float hitLeft = offset + mSquareWidth * i;
			if (x >= hitLeft && x <= hitLeft + hitSize) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 找到触点所在的点；经过的中间点一并加入
	 */
	private Cell detectAndAddHit(float x, float y) {
		int row = getRowHit(y);
		int column = getColumnHit(x);
		// Positions outside every hit zone, or already used, add nothing.
		if (row < 0 || column < 0 || mPatternDrawLookup[row][column]) {
			return null;
		}
		Cell cell = Cell.of(row, column);
		if (!mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = cell.row - last.row;
			int dColumn = cell.column - last.column;
			// When neither offset is exactly 1, the two cells lie on a straight line two steps
			// apart, as from (0,0) to (0,2) or (2,2), so the halfway cell (0,1) or (1,1) is added
			// first unless it is already used; a jump such as (0,0) to (2,1) adds no middle cell.
			if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
				int midRow = last.row + dRow / 2;
				int midColumn = last.column + dColumn / 2;
				if (!mPatternDrawLookup[midRow][midColumn]) {
					addCell(Cell.of(midRow, midColumn));
				}
			}
		}
		addCell(cell);
		// The flags ask for vibration even when the view or global haptic setting is off.
		if (mEnableHapticFeedback) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
					HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
							| HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
		}
		return cell;
	}

	/**
	 * The listener receives the live list, not a copy.
	 */
	private void addCell(Cell cell) {
		mPatternDrawLookup[cell.row][cell.column] = true;
		mPattern.add(cell);
		if (mOnPatternListener != null) {
			mOnPatternListener.onPatternCellAdded(mPattern);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch always starts a fresh pattern and tells the listener the old one was
			// cleared; the stroke only counts as started if the first point hits a cell, otherwise
			// moveTo starts it later.
			clearPattern();
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			if (detectAndAddHit(x, y) != null) {
				mPatternInProgress = true;
				mPatternDisplayMode = DisplayMode.Correct;
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternStart();
				}
			}
			mInProgressX = x;
			mInProgressY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Batched intermediate points are replayed in order so a fast swipe does not skip
			// cells between events.
			for (int i = 0; i < event.getHistorySize(); i++) {
				moveTo(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			moveTo(x, y);
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			// Lifting the finger stops the trailing line but keeps the cells drawn until the next
			// touch or clearPattern; an empty stroke reports nothing.
			if (!mPattern.isEmpty()) {
				mPatternInProgress = false;
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternDetected(mPattern);
				}
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			// Cancel drops the stroke entirely.
			mPatternInProgress = false;
			clearPattern();
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			return true;
		}
		return false;
	}

	private void moveTo(float x, float y) {
		// Checked before adding, so onPatternStart fires only for the first cell of a stroke that
		// began outside the grid.
		boolean empty = mPattern.isEmpty();
		Cell hit = detectAndAddHit(x, y);
		if (hit != null && empty) {
			mPatternInProgress = true;
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternStart();
			}
		}
		mInProgressX = x;
		mInProgressY = y;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(mSquareWidth, mSquareHeight) * 0.3f;
		int activeColor = mPatternDisplayMode == DisplayMode.Wrong ? mWrongColor : mLineColor;

		// 连线
		if (!mPattern.isEmpty()) {
			mPathPaint.setColor(activeColor);
			mPathPaint.setStrokeWidth(radius / 5f);
			// rewind empties the path but keeps its storage for reuse on each frame.
			mCurrentPath.rewind();
			for (int i = 0; i < mPattern.size(); i++) {
				Cell cell = mPattern.get(i);
				float cx = getCenterXForColumn(cell.column);
				float cy = getCenterYForRow(cell.row);
				if (i == 0) {
					mCurrentPath.moveTo(cx, cy);
				} else {
					mCurrentPath.lineTo(cx, cy);
				}
			}
			// While the finger is down, the path extends from the last cell to the finger.
			if (mPatternInProgress) {
				mCurrentPath.lineTo(mInProgressX, mInProgressY);
			}
			// The path is drawn before the circles, so rings and dots paint over the line.
			canvas.drawPath(mCurrentPath, mPathPaint);
		}

		// 圆圈
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float cx = getCenterXForColumn(j);
				float cy = getCenterYForRow(i);
				boolean selected = mPatternDrawLookup[i][j];
				int color = selected ? activeColor : mNormalColor;
				mCirclePaint.setColor(color);
				// The style is reset for every cell because a selected cell left the paint in
				// FILL.
				mCirclePaint.setStyle(Paint.Style.STROKE);
				mCirclePaint.setStrokeWidth(radius / 10f);
				canvas.drawCircle(cx, cy, radius, mCirclePaint);
				if (selected) {
					mCirclePaint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(cx, cy, radius / 3f, mCirclePaint);
				}
			}
		}
	}
}
