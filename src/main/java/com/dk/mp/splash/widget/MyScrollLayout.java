/*
 * Lays children out end to end along either the horizontal or the vertical axis, each measured to
 * the full size of the layout, and pages between them by touch. A touch is intercepted once a move
 * passes the touch slop. While dragging, the content follows the finger; on release, a fast fling
 * moves one page, and anything slower snaps to the nearest page. Snapping is animated by a
 * Scroller that computeScroll advances each frame, and every layout pass scrolls back to the
 * current page, mCurScreen.
 */
package com.dk.mp.splash.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 分页滑动布局，每个子View占一屏，一次滑动一屏
 */
public class MyScrollLayout extends ViewGroup {
	/**
	 * Fling threshold in pixels per second, since velocity is computed per 1000 ms below.
	 */
	private static final int SNAP_VELOCITY = 600;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen = 0;
	private int mTouchSlop;
	private float mLastMotion;
	private boolean mDragging = false;
	/**
	 * 0:横向 其他:纵向
	 */
	private int mOrientation = 0;

	public MyScrollLayout(Context context) {
		this(context, null);
	}

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setmOrientation(int orientation) {
		this.mOrientation = orientation;
		requestLayout();
	}

	private boolean horizontal() {
		return mOrientation == 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int offset = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (horizontal()) {
				child.layout(offset, 0, offset + w, h);
				offset += w;
			} else {
				child.layout(0, offset, w, offset + h);
				offset += h;
			}
		}
		// A new layout, for example after setmOrientation, jumps straight to the current page on
		// the new axis.
		scrollTo(horizontal() ? mCurScreen * getWidth() : 0, horizontal() ? 0 : mCurScreen * getHeight());
	}

	private int pageSize() {
		return horizontal() ? getWidth() : getHeight();
	}

	private int scrollPos() {
		return horizontal() ? getScrollX() : getScrollY();
	}

	private float motion(MotionEvent ev) {
		return horizontal() ? ev.getX() : ev.getY();
	}

	/**
	 * 滑动到指定页
	 */
	private void snapToScreen(int whichScreen) {
		// Clamps the target to a valid page index; with no children the index becomes 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * pageSize() - scrollPos();
		if (horizontal()) {
			// The duration equals the distance in pixels, so a 720-pixel move lasts 720 ms.
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		} else {
			mScroller.startScroll(0, getScrollY(), 0, delta, Math.abs(delta));
		}
		mCurScreen = whichScreen;
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotion = motion(ev);
			// A touch that lands during an animation is taken at once, so the user can catch a
			// moving page.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(motion(ev) - mLastMotion) > mTouchSlop) {
				mDragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float pos = motion(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotion = pos;
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (mLastMotion - pos);
			mLastMotion = pos;
			if (horizontal()) {
				scrollBy(delta, 0);
			} else {
				scrollBy(0, delta);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = horizontal() ? mVelocityTracker.getXVelocity() : mVelocityTracker.getYVelocity();
			// A positive velocity means the finger moved right or down, toward the previous page.
			if (velocity > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocity < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				int size = pageSize();
				// Rounds to the nearest page: with pages 1080 wide and a scroll of 1700, (1700 +
				// 540) / 1080 gives page 2.
				snapToScreen(size == 0 ? mCurScreen : (scrollPos() + size / 2) / size);
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		}
		// Always consumes events, so the move and up events of a drag reach this method.
		return true;
	}
}
