/*
 * Lets horizontal swipes stay with this pager: it records where a touch starts and, once a move is
 * more horizontal than vertical, asks its parents not to intercept, then passes every event on to
 * the normal ViewPager handling.
 */
package com.dk.mp.core.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片ViewPager：横向滑动时不让外层列表/下拉刷新截走触摸事件
 */
public class ImageViewPager extends ViewPager {
	private float downX, downY;

	public ImageViewPager(Context context) {
		super(context);
	}

	public ImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Ties count as vertical, so a move of 5 across and 5 down leaves the parent free to
			// intercept.
			if (getParent() != null && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
