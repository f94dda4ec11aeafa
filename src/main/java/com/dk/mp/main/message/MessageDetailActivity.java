package com.dk.mp.main.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.framework.R;
import com.dk.mp.main.message.manager.MessageManager;

public class MessageDetailActivity extends MyActivity {
	private TextView name;// 通知标题
	private TextView txt;// 通知内容
	private TextView time;// 作者和时间
	private WebView webView;
	private ProgressBar progressbar;
	private com.dk.mp.core.message.Message notice;// 消息通知
	private ImageButton right;

	private String noticeId;// 通知ID
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		super.setContentView(R.layout.mp_message_detail);

		setTitle(R.string.message_detail);

		findView();
		// May be null if the extra is missing; it is passed on unchecked.
		noticeId = getIntent().getStringExtra("id");
		getDetail(noticeId);// 开始获取正文
	}

	private void findView() {
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		name = (TextView) findViewById(R.id.name);
		time = (TextView) findViewById(R.id.time);
		txt = (TextView) findViewById(R.id.txt_content);

		webView = (WebView) findViewById(R.id.web_content);
		WebChromeClient chromeClient = new WebChromeClient();
		webView.setWebChromeClient(chromeClient);
		HttpWebViewClient client = new HttpWebViewClient();
		webView.setWebViewClient(client);

	}

	public void getDetail(final String id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// notice is assigned on the worker thread before the message is sent, so
				// handleMessage on the main thread reads the fetched value.
				notice = MessageManager.getDetail(MessageDetailActivity.this,
						id);
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (notice != null) {
				Logger.info(notice.getId() + " " + notice.getStatus());
				// Only status 1 triggers saveRead and the action.refreshCount broadcast, so
				// opening a message with any other status sends nothing.
				if (notice.getStatus() == 1) {
					Logger.info(notice.getId() + "saveRead");
					MessageManager
							.saveRead(MessageDetailActivity.this, notice.getId());
					// 刷新未读条数
					BroadcastUtil.sendBroadcast(context, "action.refreshCount");
				}
				if (StringUtils.isNotEmpty(notice.getContent())) {
					if(notice.getContent().startsWith("http://")||notice.getContent().startsWith("https://")){
						webView.loadUrl(notice.getContent());
						webView.setVisibility(View.VISIBLE);
						name.setVisibility(View.GONE);
						time.setVisibility(View.GONE);
						findViewById(R.id.line).setVisibility(View.GONE);
					}else if(notice.getContent().startsWith("file:///")){//使用本地url打开
						webView.loadUrl(notice.getContent());
						webView.setVisibility(View.VISIBLE);
					} else {
						txt.setText(Html.fromHtml(notice.getContent()));
						txt.setVisibility(View.VISIBLE);
					}
					// The title and the author/time line are set for all three kinds of content,
					// with two spaces between author and time.
					name.setText(notice.getName());
					time.setText(StringUtils.checkEmpty(notice.getAuthor())
							+ "  "
							+ StringUtils.checkEmpty(notice.getPublishTime()));
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back with WebView history goes back one page and consumes the key; otherwise Back
		// finishes the activity and the key still goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();// 返回上一页面
			ret = true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	public class HttpWebViewClient extends WebViewClient {
		public boolean shouldOverviewUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

	public class WebChromeClient extends android.webkit.WebChromeClient {
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar hides at 100 and shows again when a later load reports progress below 100.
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
	}

}
