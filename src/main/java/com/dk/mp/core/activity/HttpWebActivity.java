/*
 * Shows a web page inside the app. onCreate reads the title and url extras from the starting
 * intent, turns on JavaScript, keeps followed links inside the same WebView and drives a progress
 * bar from load progress. The back key walks the WebView's history before it falls back to the
 * default behaviour of closing the screen.
 */
package com.dk.mp.core.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dk.mp.core.R;

/**
 * 在应用内打开网页，extra：title 标题，url 地址。
 */
public class HttpWebActivity extends MyActivity {
	private WebView webView;
	private ProgressBar progressbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.core_webview);
		setTitle(getIntent().getStringExtra("title"));
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本界面打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true tells the WebView that the app handled the navigation itself, so
				// the link loads here rather than being handed to an outside browser.
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar hides. Any lower value shows it again, so a later navigation in
				// the same view brings the bar back.
				if (newProgress == 100) {
					progressbar.setVisibility(View.GONE);
				} else {
					if (progressbar.getVisibility() == View.GONE) {
						progressbar.setVisibility(View.VISIBLE);
					}
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	/**
	 * 返回键先退回网页的上一页，没有上一页时才关闭。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
