/*
 * Shows one notice's content, chosen by the id extra of the starting intent. onCreate shows a
 * progress dialog and loads the notice on a worker thread. That thread also marks the notice read
 * through NoticeManager, then posts message 1 on success or 2 on failure. The handler fills the
 * detail view on message 1 and hides the dialog on every message. When a table can be found in the
 * content's HTML, only the first one is displayed.
 */
package com.dk.mp.apps.notice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;

import com.dk.mp.apps.notice.entity.Notice;
import com.dk.mp.apps.notice.manager.NoticeManager;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.FileUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.view.textview.DetailView;
import com.dk.mp.framework.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 详细内容Activity
 */
public class NoticeDetailActivity extends MyActivity {

	private String noticeId;
	private ScrollView scrollView;
	private DetailView content;
	private Notice notice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_notice_detail);
		setTitle(R.string.notice_detail);
		findView();
		noticeId = getIntent().getStringExtra("id");
		showProgressDialog(this);
		getDetail(noticeId);
	}

	private void findView() {
		scrollView = (ScrollView) findViewById(R.id.view);
		content = (DetailView) findViewById(R.id.content);
	}
	
	/**
	 * 获取详细内容
	 * @param id
	 */
	public void getDetail(final String id){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The field is set here before the message is sent, so the handler reads the
				// loaded notice.
				notice = NoticeManager.getDetail(NoticeDetailActivity.this, id);
				NoticeManager.saveRead(NoticeDetailActivity.this, id);
				if(notice != null){
					handler.sendEmptyMessage(1);
				}else{
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 2 falls through to default, which only hides the dialog and leaves the
			// scroll view as laid out.
			switch (msg.what) {
			case 1:
				setContent();
				scrollView.setVisibility(View.VISIBLE);
				break;
			case 3:
				scrollView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			hideProgressDialog();
		};
	};

	private void setContent(){
		if(notice != null){
			if(StringUtils.isNotEmpty(notice.getContent())){
				content.setText(extractTableHtml(notice.getContent()));
			}
		}
	}
	
	/**
	 * 取正文中第一个table的内容，解析失败时返回原文
	 */
	private String extractTableHtml(String html) {  
        try {  
            Document doc = Jsoup.parse(html);  
            if (doc != null) {  
                Elements elements = doc.getElementsByTag("table");  
                // With no table, get(0) throws and the catch returns the full HTML. Example:
                // content with two tables shows only the inner HTML of the first, without its own
                // table tag. The source and the extracted part are also written to files.
                Element element = elements.get(0);
                FileUtil.saveFile("a.txt", html);
                Logger.info("==================");
                FileUtil.saveFile("b.txt", element.html());
                return element.html();  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return html;  
    }
}
