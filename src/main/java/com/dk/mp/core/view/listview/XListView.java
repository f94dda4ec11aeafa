/*
 * Extends ListView with a drag-to-refresh header and a drag-to-load footer, both resized by touch
 * handling rather than by scrolling the list. onTouchEvent turns vertical finger movement into
 * header height or footer bottom margin, switches the hint state as thresholds are crossed, and on
 * release fires the listener's onRefresh or onLoadMore. The caller must then call stopRefresh or
 * stopLoadMore to return to normal. Release animations share one Scroller, and mScrollBack tells
 * computeScroll whether each step resizes the header or the footer.
 */
package com.dk.mp.core.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.dk.mp.core.R;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 头部（core_xlistview_header）总是列表的第 0 行，所以 onItemClick 里数据下标是 position-1；
 * 隐藏头部只是不能下拉，这一行仍在。底部（core_xlistview_footer）在 setAdapter 时加上，
 * 上拉超过一段距离或点击它时加载更多。
 */
public class XListView extends ListView {
	/**
	 * Milliseconds the header or footer takes to animate back after release.
	 */
	private static final int SCROLL_DURATION = 400;
	/**
	 * Footer bottom margin in pixels that must be exceeded for the ready hint to show and for a
	 * release to start loading more.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Finger travel is divided by this before resizing, so the header or footer moves slower than
	 * the finger: a 90 px drag grows the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * States shared by header and footer: normal hint, ready-to-release hint, and loading.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * Values of mScrollBack that tell computeScroll which view the running Scroller animation
	 * resizes.
	 */
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;

	/**
	 * Raw screen Y of the previous touch event; -1 means none is recorded, so the next event
	 * starts from its own position and yields a zero delta.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	private IXListViewListener mListViewListener;

	// 头部
	private LinearLayout mHeaderView;
	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHint;
	/**
	 * Natural height of the header content, measured once; it is the pull distance needed to
	 * trigger a refresh and the height the header rests at while refreshing.
	 */
	private int mHeaderViewHeight;
	/**
	 * Only changed through setHeaderState, which does nothing when the state is unchanged.
	 */
	private int mHeaderState = STATE_NORMAL;
	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;
	private boolean mEnablePullRefresh = true;
	/**
	 * True from the release that starts a refresh until stopRefresh; it blocks load-more and keeps
	 * the header open.
	 */
	private boolean mPullRefreshing = false;

	// 底部
	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterProgressText;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	/**
	 * True from startLoadMore until stopLoadMore or setPullLoadEnable(true); prevents a second
	 * load request.
	 */
	private boolean mPullLoading;
	/**
	 * Guards setAdapter so the footer is added only on the first call.
	 */
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context);

		// 头部外面包一层高度可变的 LinearLayout，拉开多少就显示多少
		mHeaderView = new LinearLayout(context);
		// The wrapper starts at height 0 and pins the content to its bottom, so as the wrapper
		// grows, the lower part of the header appears first.
		mHeaderView.setGravity(Gravity.BOTTOM);
		mHeaderContent = LayoutInflater.from(context).inflate(R.layout.core_xlistview_header, null);
		mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mHeaderArrow = (ImageView) mHeaderContent.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) mHeaderContent.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderContent.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderView.setLayoutParams(new ListView.LayoutParams(
				ListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView);

		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(180);
		mRotateUpAnim.setFillAfter(true);
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(180);
		mRotateDownAnim.setFillAfter(true);

		// Measured with unspecified specs before layout so the natural height is known up front.
		mHeaderContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderViewHeight = mHeaderContent.getMeasuredHeight();

		mFooterView = LayoutInflater.from(context).inflate(R.layout.core_xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterProgressText = (TextView) mFooterView.findViewById(R.id.xlistview_footer_progressbarTxt);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// The footer hint starts in the normal state, but its content stays gone until pull-load
		// is enabled.
		setFooterState(STATE_NORMAL);
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，且要在 setAdapter 之前，保证它在最后一行
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	/**
	 * Content goes INVISIBLE rather than GONE, so the header row and its wrapper stay in the list;
	 * touch handling stops resizing it because it checks mEnablePullRefresh.
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Enabling clears any pending loading flag and makes the whole footer clickable as an
	 * alternative to pulling; disabling hides the content and removes the click.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		} else {
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/** 隐藏头部，不再能下拉刷新 */
	public void hideHeader() {
		setPullRefreshEnable(false);
	}

	/** 隐藏底部，不再加载更多（数据已全部加载） */
	public void hideFooter() {
		setPullLoadEnable(false);
	}

	/** 重新显示底部，可以加载更多 */
	public void showFooter() {
		setPullLoadEnable(true);
	}

	/**
	 * Does nothing unless a refresh is running; clearing the flag first makes resetHeaderHeight
	 * animate the header all the way to 0.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * Only restores the footer hint; the bottom margin was already animated back on release.
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * Arrow and spinner visibility are set on every change, then the hint text and arrow animation
	 * follow the target state; the down rotation plays only when leaving READY, so going from
	 * LOADING to NORMAL shows the arrow without animating.
	 */
	private void setHeaderState(int state) {
		if (state == mHeaderState) {
			return;
		}
		if (state == STATE_LOADING) {
			mHeaderArrow.clearAnimation();
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgressBar.setVisibility(View.VISIBLE);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
		}
		switch (state) {
		case STATE_NORMAL:
			if (mHeaderState == STATE_READY) {
				mHeaderArrow.startAnimation(mRotateDownAnim);
			} else {
				mHeaderArrow.clearAnimation();
			}
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			mHeaderArrow.clearAnimation();
			mHeaderArrow.startAnimation(mRotateUpAnim);
			mHeaderHint.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_LOADING:
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
			break;
		}
		mHeaderState = state;
	}

	/**
	 * Unlike the header, there is no early return, so repeating the current state just reapplies
	 * the same views.
	 */
	private void setFooterState(int state) {
		if (state == STATE_LOADING) {
			mFooterHint.setVisibility(View.GONE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
			mFooterProgressText.setVisibility(View.VISIBLE);
		} else {
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterProgressText.setVisibility(View.GONE);
			mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
	}

	private int getHeaderVisibleHeight() {
		// The header's visible height is the wrapper's layout height, not the content's.
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		// Negative heights from upward drags or overshoot are clamped to 0.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
	}

	/**
	 * Footer pull distance is kept as the bottom margin of the footer content, which pushes the
	 * content up as the user drags.
	 */
	private int getFooterBottomMargin() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		return lp.bottomMargin;
	}

	private void setFooterBottomMargin(int height) {
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = height;
		mFooterContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// Applies the drag, then chooses READY once the visible height passes the natural header
		// height (e.g. 61 against 60) and NORMAL otherwise; the state is left alone during a
		// refresh.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			if (getHeaderVisibleHeight() > mHeaderViewHeight) {
				setHeaderState(STATE_READY);
			} else {
				setHeaderState(STATE_NORMAL);
			}
		}
		// Keeps the list at its top so the growing header stays in view while pulling.
		setSelection(0);
	}

	/** 收回头部：刷新中停在头部高度，否则收到 0 */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header at or below its natural height stays where it is, e.g. 50 px
		// open with a 60 px header stays at 50.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0;
		// While refreshing, a header opened beyond its natural height scrolls back to that height,
		// e.g. from 100 by -40 to rest at 60.
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLLBACK_HEADER;
		// Scroller animates from the current height by the difference; computeScroll applies each
		// step, and invalidate triggers the first frame.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// The new margin is computed first so the hint follows the unclamped value, and a margin
		// over 50 px shows READY; negative results are clamped to 0 by setFooterBottomMargin.
		int height = getFooterBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			if (height > PULL_LOAD_MORE_DELTA) {
				setFooterState(STATE_READY);
			} else {
				setFooterState(STATE_NORMAL);
			}
		}
		setFooterBottomMargin(height);
	}

	/**
	 * Animates the margin back to 0 through computeScroll; a margin of 0 needs no animation.
	 */
	private void resetFooterHeight() {
		int bottomMargin = getFooterBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	/**
	 * Reached from a footer click or a release past the threshold; skipped while a load or refresh
	 * is running, so onLoadMore is not fired twice.
	 */
	private void startLoadMore() {
		if (mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If the down event was not seen here, this event becomes the start, so the first delta is
		// 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive deltaY means the finger moved down.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header is pulled when the first row (the header itself) is visible and it is
			// already open or the drag is downward; otherwise the footer is pulled when the last
			// row is visible and it is open or the drag is upward, with the delta negated so its
			// margin grows as the finger moves up.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部往下拉
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// 在底部往上拉
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Up, cancel and any other action end the gesture: the position is forgotten, a refresh
		// starts if the header was released beyond its natural height while nothing is loading,
		// and the header animates back.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing && !mPullLoading
						&& getHeaderVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			// The footer works the same way: a release with more than 50 px of margin starts
			// loading, then the margin animates back to 0.
			if (getLastVisiblePosition() == getCount() - 1) {
				if (mEnablePullLoad && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The list's own handling still runs for every event, so normal scrolling and clicks
		// continue.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the animation ends, which stops the
		// postInvalidate loop.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * 列表的使用者实现：onRefresh 下拉刷新，onLoadMore 加载更多，
	 * getList 取第一页，stopLoad 结束刷新/加载的状态。
	 */
	public interface IXListViewListener {
		/**
		 * Called once for each release that starts a refresh; the implementer ends it with
		 * stopRefresh.
		 */
		void onRefresh();

		/**
		 * Called from startLoadMore; the implementer ends it with stopLoadMore.
		 */
		void onLoadMore();

		void getList();

		void stopLoad();
	}
}
