/*
 * Reuses the parent's detail screen for incoming documents: its constructor replaces the layout
 * and the five view ids, JSON keys and labels, so onCreate fills these fields instead.
 */
package com.dk.mp.apps.oa.activity;

import com.dk.mp.apps.oa.R;

/**
 * 收文详情
 */
public class ShouWenDetailActivity extends BaoGaoDetailActivity {

	public ShouWenDetailActivity() {
		layout = R.layout.oa_shou_wen_view;
		ids = new int[] { R.id.lai_wen_nuit_txt, R.id.lai_wen_zh_txt, R.id.shou_wen_wh_txt, R.id.shou_wen_time_txt, R.id.shou_wen_jjcd_txt };
		keys = new String[] { "lwdw", "lwzh", "swwh", "swsj", "jjcd" };
		labels = new String[] { "来文单位：", "来文字号：", "收文文号：", "收文时间：", "紧急程度：" };
	}
}
