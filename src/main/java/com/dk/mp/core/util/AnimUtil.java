package com.dk.mp.core.util;

import com.dk.mp.core.R;

/**
 * 界面切换动画
 */
public class AnimUtil {

	/**
	 * 取切换动画
	 * @param code 1:进入(从右推入),2:返回(从左推入)
	 * @return {进入动画,退出动画}
	 */
	public static int[] startAnim(int code) {
		switch (code) {
		case 1:
			return new int[] { R.anim.push_left_in, R.anim.push_left_out };
		default:
			return new int[] { R.anim.push_right_in, R.anim.push_right_out };
		}
	}
}
