/*
 * Fragment form of the home screen: a header with an auto-rotating slide pager, indicator and
 * caption sits above a pull-to-refresh news list, and a login button shows only when not logged
 * in. On first visibility it reads slides and news from the local databases on a background thread
 * and posts message 1 to handler. handler builds the pager, fills the list and then triggers a
 * refresh. A refresh calls SplashManager, rereads the databases and posts message 2 with the new
 * slides. A rotation thread turns the pager every 2 seconds through viewHandler, sharing the what
 * index and isContinue flag with the touch and page-change listeners.
 */
package com.dk.mp.main.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.apps.news.NewsAdapter;
import com.dk.mp.apps.news.NewsDetailActivity;
import com.dk.mp.apps.news.db.NewsDBHelper;
import com.dk.mp.apps.news.entity.News;
import com.dk.mp.core.activity.user.LoginActivity;
import com.dk.mp.core.base.BaseFragment;
import com.dk.mp.core.entity.MpApplication;
import com.dk.mp.core.view.loadmore.LoadMoreContainer;
import com.dk.mp.core.view.loadmore.LoadMoreHandler;
import com.dk.mp.core.view.loadmore.LoadMoreListView;
import com.dk.mp.core.view.viewpager.FlowIndicator;
import com.dk.mp.core.view.viewpager.ImageViewPager;
import com.dk.mp.core.view.viewpager.ViewPagerAdapter;
import com.dk.mp.framework.R;
import com.dk.mp.main.home.db.SlideDBHelper;
import com.dk.mp.main.home.entity.SlideNews;
import com.dk.mp.splash.manager.SplashManager;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TabMainFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LoadMoreListView mListView;
    private PtrFrameLayout mPtrFrameLayout;
    private ImageViewPager imageViewPager;
    private FlowIndicator flowIndicator;
    private TextView textView;
    private Button login;

    /**
     * Index of the next slide to show. The rotation thread advances it and the page-change
     * listener resets it on the main thread, so it is atomic.
     */
    private AtomicInteger what = new AtomicInteger(0);
    /**
     * Cleared while a finger is down or moving on the pager, which pauses rotation; volatile
     * because the rotation thread reads it.
     */
    private volatile boolean isContinue = true;

    /** The one slide rotation thread, started by the first load; onDestroy clears it, which ends it. */
    private volatile Thread rotation;

    /**
     * Both lists are written by background threads before those threads post to handler; the views
     * read them on the main thread.
     */
    private List<SlideNews> slideList;
    private List<News> list;
    private NewsAdapter newsAdapter;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // A refresh hands its slides over here, so the pager's adapter and slideList change together.
            if (msg.obj != null) slideList = (List<SlideNews>) msg.obj;
            initViewPager();
            flowIndicator.setCount(slideList.size());
            if (newsAdapter == null) {
                newsAdapter = new NewsAdapter(mContext, list);
                mListView.setAdapter(newsAdapter);
            } else {
                newsAdapter.setList(list);
                newsAdapter.notifyDataSetChanged();
            }
            // Once the cached rows of the first load are shown, autoRefresh() starts the
            // pull-to-refresh path set up in setupList; a refresh (what 2) does not start another.
            if (msg.what == 1) mPtrFrameLayout.autoRefresh();
        }
    };

    /**
     * 初始化轮播图
     */
    private void initViewPager() {
        // 显示第一条标题
        if (slideList.size() > 0) {
            textView.setText(slideList.get(0).getTitle());
        }
        // 显示滚动图片
        List<View> advPics = new ArrayList<View>();
        // Every call rebuilds all pages, so a refresh with a different slide count gets a fresh
        // set of pages and a new adapter.
        for (int i = 0; i < slideList.size(); i++) {
            ImageView img = new ImageView(mContext);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setTag(slideList.get(i).getImage() + "&w=" + 320);
            // Picasso loads the tag string, which is the slide image with "&w=320" appended, into
            // the page. The id set next is the slide index used by onClick.
            Picasso.with
                    (mContext).load((String) img.getTag()).into(img);
            img.setId(i);
            img.setOnClickListener(this);
            advPics.add(img);
        }

        imageViewPager.setAdapter(new ViewPagerAdapter(advPics));
        imageViewPager.setOnPageChangeListener(new GuidePageChangeListener());
        // Returning false leaves the event to the pager, so swipes still work while rotation is
        // paused.
        imageViewPager.setOnTouchListener(new View.OnTouchListener() {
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
        // A refresh calls this method again. Only the first call starts a rotation thread; later
        // calls replace pages and listeners only.
        if (rotation != null) {
            return;
        }
        rotation = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop runs until onDestroy sets rotation to null. While rotating, the check
                // comes after each 2-second sleep.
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

    @SuppressLint("HandlerLeak")
    private final Handler viewHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            imageViewPager.setCurrentItem(msg.what);
            super.handleMessage(msg);
        }

    };

    /**
     * Steps what and wraps it past the last slide, then sleeps 2 seconds. With 4 slides, what 3
     * becomes 4; since 4 > 3, 4 − 4 gives 0.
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
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps what on a page the user swiped to, so rotation resumes from there.
            what.getAndSet(position);
            flowIndicator.setSeletion(position);
            textView.setText(slideList.get(position).getTitle());
        }
    }

    @Override
    protected void onFirstUserVisible() {
        // Shows the cached database rows first, and handler then starts the refresh. The what code
        // 1 marks this as the first load.
        new Thread(new Runnable() {
            public void run() {
                SlideDBHelper slideDBHelper = new SlideDBHelper(mContext);
                slideList = slideDBHelper.getSlideImageList();
                NewsDBHelper newsDBHelper = new NewsDBHelper(mContext);
                list = newsDBHelper.getNewsList();
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The rotation loop compares this field with its own thread, so clearing it ends the loop.
        rotation = null;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        login = (Button) view.findViewById(R.id.login);
        login.setOnClickListener(this);
        mPtrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.list_view_frame);
        mListView = (LoadMoreListView) view.findViewById(R.id.list_view);
        // setupList runs before the header is added. The header becomes the list's first row,
        // which onItemClick offsets by one.
        setupList();
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.mp_home_header, null);
        flowIndicator = (FlowIndicator) headerView.findViewById(R.id.myView);
        imageViewPager = (ImageViewPager) headerView.findViewById(R.id.pager);
        textView = (TextView) headerView.findViewById(R.id.tip);
        mListView.addHeaderView(headerView);
        mListView.setOnItemClickListener(this);
        // The login button is hidden for a logged-in user and shown otherwise.
        if (MpApplication.instance.isLogin()) {
            login.setVisibility(View.GONE);
        } else {
            login.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.mp_home;
    }

    /**
     * 初始化 listView 和 PtrFrame
     */
    private void setupList() {
        mListView.useDefaultFooter();
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                new Thread(new Runnable() {
                    public void run() {
                        // The SplashManager calls come first. The databases are then reread, and
                        // message 2 carries the new slides.
                        SplashManager.getSlideList(mContext);
                        SplashManager.getNewsList(mContext);
                        SlideDBHelper slideDBHelper = new SlideDBHelper(mContext);
                        List<SlideNews> slides = slideDBHelper.getSlideImageList();
                        NewsDBHelper newsDBHelper = new NewsDBHelper(mContext);
                        list = newsDBHelper.getNewsList();
                        handler.obtainMessage(2, slides).sendToTarget();
                    }
                }).start();
                // refreshComplete is called as soon as the thread starts, so the header closes
                // without waiting for the new rows.
                mPtrFrameLayout.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Pull settings are resistance 1.7, a refresh once the pull reaches 1.2 times the header
        // height, 200 ms to close the view and 1000 ms to close the header. With pull-to-refresh
        // false the refresh starts on release, and the header stays shown while refreshing.
        mPtrFrameLayout.setResistance(1.7f);
        mPtrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrameLayout.setDurationToClose(200);
        mPtrFrameLayout.setDurationToCloseHeader(1000);
        mPtrFrameLayout.setPullToRefresh(false);
        mPtrFrameLayout.setKeepHeaderWhenRefresh(true);
        mListView.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the header view, positions past the list are the footer
        if (list == null || position < 1 || position > list.size()) {
            return;
        }
        Intent intent = new Intent(mContext, NewsDetailActivity.class);
        intent.putExtra("id", list.get(position - 1).getId());
        intent.putExtra("from", "news");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.login) {
            Intent intent = new Intent(mContext, NewsDetailActivity.class);
            // Slide pages use their index as view id; the matching slide's idSlide becomes the id
            // extra.
            for (int i = 0; i < slideList.size(); i++) {
                if (v.getId() == i) {
                    intent.putExtra("id", slideList.get(i).getIdSlide());
                    break;
                }
            }
            startActivity(intent);
        } else {
            startActivity(new Intent(mContext, LoginActivity.class).putExtra("from", "main"));
        }
    }
}
