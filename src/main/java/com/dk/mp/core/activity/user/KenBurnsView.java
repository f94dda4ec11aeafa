package com.dk.mp.core.activity.user;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dk.mp.core.R;

import java.util.Random;

/**
 * 两张图片交替淡入，显示时缓慢平移缩放
 */
public class KenBurnsView extends FrameLayout {
	private static final int SWAP_DURATION = 10000;
	private static final int FADE_DURATION = 1000;
	private static final float MAX_SCALE = 1.5f;
	private static final float MIN_SCALE = 1.1f;

	private final Random random = new Random();
	private ImageView[] mImageViews;
	private int mActiveImageIndex = -1;
	private int[] mResourceIds;
	private int mCurrentResourceIndex = 0;

	private Runnable mSwapImageRunnable = new Runnable() {
		@Override
		public void run() {
			swapImage();
			postDelayed(mSwapImageRunnable, SWAP_DURATION - FADE_DURATION);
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
		removeCallbacks(mSwapImageRunnable);
		post(mSwapImageRunnable);
	}

	private void swapImage() {
		if (mResourceIds == null || mResourceIds.length == 0) {
			return;
		}
		if (mActiveImageIndex == -1) {
			mActiveImageIndex = 1;
		}
		int inactiveIndex = mActiveImageIndex;
		mActiveImageIndex = (mActiveImageIndex + 1) % 2;

		ImageView active = mImageViews[mActiveImageIndex];
		ImageView inactive = mImageViews[inactiveIndex];
		active.setImageResource(mResourceIds[mCurrentResourceIndex]);
		mCurrentResourceIndex = (mCurrentResourceIndex + 1) % mResourceIds.length;
		active.setAlpha(0.0f);
		active.bringToFront();

		float scaleFrom = pickScale();
		float scaleTo = pickScale();
		float width = getWidth();
		float height = getHeight();
		float fromX = pickTranslation(width, scaleFrom);
		float fromY = pickTranslation(height, scaleFrom);
		float toX = pickTranslation(width, scaleTo);
		float toY = pickTranslation(height, scaleTo);

		AnimatorSet kenBurns = new AnimatorSet();
		kenBurns.playTogether(
				ObjectAnimator.ofFloat(active, "scaleX", scaleFrom, scaleTo),
				ObjectAnimator.ofFloat(active, "scaleY", scaleFrom, scaleTo),
				ObjectAnimator.ofFloat(active, "translationX", fromX, toX),
				ObjectAnimator.ofFloat(active, "translationY", fromY, toY));
		kenBurns.setDuration(SWAP_DURATION);

		AnimatorSet fade = new AnimatorSet();
		fade.setDuration(FADE_DURATION);
		fade.playTogether(ObjectAnimator.ofFloat(inactive, "alpha", 1.0f, 0.0f),
				ObjectAnimator.ofFloat(active, "alpha", 0.0f, 1.0f));

		kenBurns.start();
		fade.start();
	}

	private float pickScale() {
		return MIN_SCALE + random.nextFloat() * (MAX_SCALE - MIN_SCALE);
	}

	/**
	 * 放大后仍铺满视图的平移范围内取值
	 */
	private float pickTranslation(float size, float scale) {
		return (size * (scale - 1.0f) / 2) * (random.nextFloat() * 2 - 1);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(mSwapImageRunnable);
	}
}
