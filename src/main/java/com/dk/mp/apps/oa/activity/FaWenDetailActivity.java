/*
 * Reuses the parent's detail screen for outgoing documents: its constructor swaps in its own
 * layout and five view ids, JSON keys and labels before onCreate runs.
 */
package com.dk.mp.apps.oa.activity;

import com.dk.mp.apps.oa.R;

/**
 * 发文详情
 */
public class FaWenDetailActivity extends BaoGaoDetailActivity {

	public FaWenDetailActivity() {
		layout = R.layout.oa_fa_wen_view;
		ids = new int[] { R.id.file_type_txt, R.id.jg_wz_txt, R.id.fw_num_txt, R.id.jinj_cd_txt, R.id.zheng_wen_txt };
		keys = new String[] { "wjlx", "jgdz", "fwzh", "jjcd", "content" };
		labels = new String[] { "文件类型：", "机关代字：", "发文字号：", "紧急程度：", "正文：" };
	}
}
