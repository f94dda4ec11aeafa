/*
 * Shows an HTML string in a WebView.
 */
package com.dk.mp.core.view.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 显示 HTML 正文（新闻、通知、学校简介），表格、图片等按网页排版。
 */
public class DetailView extends WebView {

	public DetailView(Context context) {
		super(context);
	}

	public DetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Loads the string as a text/html page in UTF-8; no base URL or history URL is given.
	 */
	public void setText(String html) {
		loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}
}
