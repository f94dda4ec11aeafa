/*
 * Shows the home screen: a header with an auto-rotating slide pager, its page indicator and
 * caption sit above a list of news rows, and a login button is hidden once the user is logged in.
 * init() reads slides and news on a background thread, then messages handler, which builds the
 * pager and list adapter on the main thread and closes the progress dialog. A second thread turns
 * the pager every 2 seconds through viewHandler. It shares the what index and isContinue flag with
 * the touch and page-change listeners. Taps on slides or rows open NewsDetailActivity, and the
 * login button opens LoginActivity.
 */
package com.dk.mp.main.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.mp.apps.news.NewsAdapter;
import com.dk.mp.apps.news.NewsDetailActivity;
import com.dk.mp.apps.news.db.NewsDBHelper;
import com.dk.mp.apps.news.entity.News;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.dialog.AlertDialog;
import com.dk.mp.core.activity.user.LoginActivity;
import com.dk.mp.core.entity.MpApplication;
import com.dk.mp.core.view.viewpager.FlowIndicator;
import com.dk.mp.core.view.viewpager.ImageViewPager;
import com.dk.mp.core.view.viewpager.ViewPagerAdapter;
import com.dk.mp.framework.R;
import com.dk.mp.main.home.db.SlideDBHelper;
import com.dk.mp.main.home.entity.SlideNews;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("HandlerLeak")
public class TabMainActivity extends MyActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    MpApplication myApplication;
    private ListView listview;

    private ImageViewPager advPager = null;

    private TextView txt;

    private FlowIndicator flowIndicator;

    private Button login;

    /**
     * Index of the next slide to show. The rotation thread changes it in whatOption and the
     * page-change listener changes it on the main thread, so it is atomic.
     */
    private AtomicInteger what = new AtomicInteger(0);

    /**
     * False while a finger is down or moving on the pager, which pauses rotation; volatile because
     * the rotation thread reads it.
     */
    private volatile boolean isContinue = true;

    /** The one slide rotation thread, started by the first load; onDestroy clears it, which ends it. */
    private volatile Thread rotation;

    /**
     * Slides and news rows are filled by the load thread in init(). handler and the listeners read
     * them only after that thread has assigned both and sent its message.
     */
    private List<SlideNews> slideList;

    private List<News> list;

    private NewsAdapter newsAdapter;

    /**
     * Runs on the main thread once init()'s thread has loaded both lists. It builds the slide
     * pages, sizes the indicator to the slide count, attaches the news adapter and closes the
     * dialog opened in init().
     */
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            initViewPager();
            flowIndicator.setCount(slideList.size());

            newsAdapter = new NewsAdapter(TabMainActivity.this, list);
            listview.setAdapter(newsAdapter);

            hideProgressDialog();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_home);
        findView();
        myApplication = (MpApplication) getApplication();
        if (myApplication.isLogin()) {
            login.setVisibility(View.GONE);
        }
        listview.setOnItemClickListener(this);
        init();
    }

    private void findView() {
        listview = (ListView) findViewById(R.id.list_view);
        login = (Button) findViewById(R.id.login);
        login.setOnClickListener(this);
        LayoutInflater lif = LayoutInflater.from(this);

        // The header is inflated with no parent and added as the list's first row, so every news
        // row sits one position later; onItemClick relies on this.
        View convertView = lif.inflate(R.layout.mp_home_header, null);
        flowIndicator = (FlowIndicator) convertView.findViewById(R.id.myView);
        advPager = (ImageViewPager) convertView.findViewById(R.id.pager);
        txt = (TextView) convertView.findViewById(R.id.tip);
        listview.addHeaderView(convertView);
    }

    // 初始化
    public void init() {
        // The dialog stays open until handler's message arrives, while the database reads run off
        // the main thread.
        showProgressDialog(this);
        new Thread(new Runnable() {
            public void run() {
                SlideDBHelper slideDBHelper = new SlideDBHelper(TabMainActivity.this);
                slideList = slideDBHelper.getSlideImageList();
                NewsDBHelper newsDBHelper = new NewsDBHelper(TabMainActivity.this);
                list = newsDBHelper.getNewsList();
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * Receives the slide index as the message's what code and turns the pager to it on the main
     * thread, because the rotation thread cannot touch views.
     */
    private final Handler viewHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            advPager.setCurrentItem(msg.what);
            super.handleMessage(msg);
        }

    };

    private void initViewPager() {
        // 显示第一条标题
        if (slideList.size() > 0) {
            txt.setText(slideList.get(0).getTitle());
        }
        // 显示滚动图片
        List<View> advPics = new ArrayList<View>();
        for (int i = 0; i < slideList.size(); i++) {
            ImageView img = new ImageView(TabMainActivity.this);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            // The tag holds the slide image string with "&w=320" appended. The id is the slide
            // index, which onClick matches to find the slide.
            img.setTag(slideList.get(i).getImage() + "&w=" + 320);
            img.setId(i);
            img.setOnClickListener(this);
            advPics.add(img);
        }

        advPager.setAdapter(new ViewPagerAdapter(advPics));
        advPager.setOnPageChangeListener(new GuidePageChangeListener());
        // Returning false leaves the event to the pager, so swiping still works while the flag
        // pauses rotation.
        advPager.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isContinue = true;
                        break;
                    default:
                        isContinue = true;
                        break;
                }
                return false;
            }
        });
        // Only one rotation thread is ever started; a later call only rebuilds the pages and
        // listeners.
        if (rotation != null) {
            return;
        }
        rotation = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends once onDestroy clears rotation. While isContinue is true, that
                // change is seen after the current 2-second sleep.
                while (rotation == Thread.currentThread()) {
                    if (isContinue) {
                        viewHandler.sendEmptyMessage(what.get());
                        whatOption();
                    }
                }
            }

        });
        rotation.start();
    }

    /**
     * Advances what, wraps it to the slide count, then sleeps 2 seconds to pace rotation. With 3
     * slides, what 2 becomes 3; since 3 > 2, 3 − 3 gives 0 and the pager returns to the first
     * slide.
     */
    private void whatOption() {
        what.incrementAndGet();
        if (what.get() > slideList.size() - 1) {
            what.getAndAdd(-slideList.size());
        }
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {

        }
    }

    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) { }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {  }

        @Override
        public void onPageSelected(int position) {
            // Syncing what with a page the user swiped to lets rotation continue from that page
            // instead of jumping back.
            what.getAndSet(position);
            flowIndicator.setSeletion(position);
            txt.setText(slideList.get(position).getTitle());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rotation = null;
    }

    // 退出软件
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rst;
        // Back shows the exit prompt through AlertDialog.exitApp and returns true, so the default
        // back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog alertDialog = new AlertDialog(this);
            alertDialog.exitApp();
            rst = true;
        } else {
            rst = super.onKeyDown(keyCode, event);
        }
        return rst;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the header view
        if (list == null || position < 1 || position > list.size()) {
            return;
        }
        Intent intent = new Intent(this, NewsDetailActivity.class);
        intent.putExtra("id", list.get(position - 1).getId());
        intent.putExtra("from", "news");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.login) {
            Intent intent = new Intent(this, NewsDetailActivity.class);
            // Slide pages carry their index as view id; the matching slide's idSlide becomes the
            // id extra.
            for (int i = 0; i < slideList.size(); i++) {
                if (v.getId() == i) {
                    intent.putExtra("id", slideList.get(i).getIdSlide());
                    break;
                }
            }
            startActivity(intent);
        } else {
            startActivity(new Intent(this, LoginActivity.class).putExtra("from", "main"));
        }
    }
}
