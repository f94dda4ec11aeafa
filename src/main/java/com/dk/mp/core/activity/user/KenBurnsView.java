/*
 * Cross-fades between two stacked ImageViews, each showing a picture from the resource list with a
 * slow, random pan and zoom. setResourceIds starts a frame loop that reposts itself every 16 ms.
 * Each tick either advances the current animation by the elapsed time or, once the cycle is over,
 * loads the next picture into the other view. The loop stops when the view leaves the window.
 */
package com.dk.mp.core.activity.user;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dk.mp.core.R;

import java.util.Random;

/**
 * 两张图片交替淡入，显示时缓慢平移缩放；每帧由 postDelayed 推进
 */
public class KenBurnsView extends FrameLayout {
	/**
	 * One picture's zoom and pan span 10000 ms, but the swap fires at SWAP_DURATION -
	 * FADE_DURATION = 9000 ms, so each picture only reaches 90% of its motion before the next one
	 * takes over.
	 */
	private static final int SWAP_DURATION = 10000;
	private static final int FADE_DURATION = 1000;
	private static final int FRAME_DELAY = 16;
	private static final float MAX_SCALE = 1.5f;
	private static final float MIN_SCALE = 1.1f;

	private final Random random = new Random();
	private ImageView[] mImageViews;
	/**
	 * Starts at -1 so the first swap turns it into 0.
	 */
	private int mActiveImageIndex = -1;
	private int[] mResourceIds;
	private int mCurrentResourceIndex = 0;

	private long mStartTime;
	private float mScaleFrom, mScaleTo, mFromX, mToX, mFromY, mToY;

	private Runnable mFrameRunnable = new Runnable() {
		@Override
		public void run() {
			long elapsed = SystemClock.uptimeMillis() - mStartTime;
			if (elapsed >= SWAP_DURATION - FADE_DURATION) {
				swapImage();
			} else {
				applyFrame(elapsed);
			}
			// The loop also reposts after a swap, so it runs until removeCallbacks stops it.
			postDelayed(mFrameRunnable, FRAME_DELAY);
		}
	};

	public KenBurnsView(Context context) {
		this(context, null);
	}

	public KenBurnsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_kenburns, this);
		mImageViews = new ImageView[2];
		mImageViews[0] = (ImageView) findViewById(R.id.image0);
		mImageViews[1] = (ImageView) findViewById(R.id.image1);
	}

	/**
	 * 设置轮换显示的图片
	 */
	public void setResourceIds(int... resourceIds) {
		mResourceIds = resourceIds;
		mCurrentResourceIndex = 0;
		// Removes any running loop first, so repeated calls never leave two loops running.
		removeCallbacks(mFrameRunnable);
		swapImage();
		post(mFrameRunnable);
	}

	/**
	 * 换下一张图片，并为它选定新的起止缩放与位置
	 */
	private void swapImage() {
		if (mResourceIds == null || mResourceIds.length == 0) {
			return;
		}
		// Alternates between 0 and 1. The newly chosen view is brought to the front and fades in
		// over the one shown before.
		mActiveImageIndex = (mActiveImageIndex + 1) % 2;
		ImageView active = mImageViews[mActiveImageIndex];
		active.setImageResource(mResourceIds[mCurrentResourceIndex]);
		// Wraps around the list; for example, with 3 ids the order is 0, 1, 2, 0, and so on.
		mCurrentResourceIndex = (mCurrentResourceIndex + 1) % mResourceIds.length;
		active.bringToFront();

		mScaleFrom = pickScale();
		mScaleTo = pickScale();
		// getWidth and getHeight are 0 before layout, so a picture chosen then gets no panning.
		mFromX = pickTranslation(getWidth(), mScaleFrom);
		mToX = pickTranslation(getWidth(), mScaleTo);
		mFromY = pickTranslation(getHeight(), mScaleFrom);
		mToY = pickTranslation(getHeight(), mScaleTo);
		mStartTime = SystemClock.uptimeMillis();
		applyFrame(0);
	}

	private void applyFrame(long elapsed) {
		ImageView active = mImageViews[mActiveImageIndex];
		ImageView inactive = mImageViews[(mActiveImageIndex + 1) % 2];
		// p runs from 0 to 1 over 10000 ms. For example, at 5000 ms with scales from 1.1 to 1.5,
		// the scale is 1.3.
		float p = Math.min(1.0f, (float) elapsed / SWAP_DURATION);
		float scale = mScaleFrom + (mScaleTo - mScaleFrom) * p;
		active.setScaleX(scale);
		active.setScaleY(scale);
		active.setTranslationX(mFromX + (mToX - mFromX) * p);
		active.setTranslationY(mFromY + (mToY - mFromY) * p);
		// The new view fades in from 0 to 1 over the first 1000 ms while the other fades out; at
		// 250 ms their alphas are 0.25 and 0.75.
		float fade = Math.min(1.0f, (float) elapsed / FADE_DURATION);
		active.setAlpha(fade);
		inactive.setAlpha(1.0f - fade);
	}

	private float pickScale() {
		// Uniform in [1.1, 1.5).
		return MIN_SCALE + random.nextFloat() * (MAX_SCALE - MIN_SCALE);
	}

	/**
	 * 放大后仍铺满视图的平移范围内取值
	 */
	private float pickTranslation(float size, float scale) {
		// Zooming by scale about the centre leaves size*(scale-1)/2 of spare image on each side,
		// so the offset stays within plus or minus that amount and the view stays covered. For
		// example, a width of 1000 at scale 1.5 allows up to 250 either way.
		return (size * (scale - 1.0f) / 2) * (random.nextFloat() * 2 - 1);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the self-reposting loop once the view is detached.
		removeCallbacks(mFrameRunnable);
	}
}
