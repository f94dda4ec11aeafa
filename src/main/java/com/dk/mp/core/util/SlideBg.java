package com.dk.mp.core.util;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * 选项卡背景滑动
 */
public class SlideBg {

	/**
	 * 移动背景
	 * @param v 背景
	 * @param fromX 起始x
	 * @param toX 结束x
	 * @param fromY 起始y
	 * @param toY 结束y
	 */
	public static void moveFrontBg(View v, int fromX, int toX, int fromY, int toY) {
		TranslateAnimation anim = new TranslateAnimation(fromX, toX, fromY, toY);
		anim.setDuration(200);
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}
}
