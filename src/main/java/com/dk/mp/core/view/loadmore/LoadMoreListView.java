/*
 * Detects that the user has scrolled to the end and asks a LoadMoreHandler for the next page,
 * while a LoadMoreUIHandler shows loading, finished, waiting and error states in the footer. An
 * internal scroll listener, installed in init, records whether the end is visible and acts when
 * scrolling stops. Any listener the caller sets is stored and called from it first. mIsLoading,
 * mHasMore, mLoadError and mListEmpty gate each request, and only loadMoreFinish or loadMoreError
 * reset them, so the handler must call one of these after each onLoadMore.
 */
package com.dk.mp.core.view.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.mp.core.R;

/**
 * 滚到最后一行时自动（或点底部）加载下一页的 ListView。加载交给 LoadMoreHandler，
 * 它结束时调 loadMoreFinish 或 loadMoreError；底部的样子交给 LoadMoreUIHandler，
 * useDefaultFooter 用 cube_views_load_more_default_footer。
 */
public class LoadMoreListView extends ListView implements LoadMoreContainer {
	/**
	 * The caller's scroll listener; setOnScrollListener only stores it because the real slot holds
	 * the internal listener.
	 */
	private AbsListView.OnScrollListener mOnScrollListener;
	private LoadMoreUIHandler mLoadMoreUIHandler;
	private LoadMoreHandler mLoadMoreHandler;
	private View mFooterView;

	private boolean mIsLoading;
	/**
	 * Starts false, so scrolling requests nothing until loadMoreFinish reports more data, except
	 * in the first-page case allowed in tryToPerformLoadMore.
	 */
	private boolean mHasMore = false;
	private boolean mAutoLoadMore = true;
	private boolean mLoadError = false;
	/**
	 * Stays true until a loadMoreFinish reports a non-empty result.
	 */
	private boolean mListEmpty = true;
	private boolean mShowLoadingForFirstPage = false;

	public LoadMoreListView(Context context) {
		super(context);
		init();
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		super.setOnScrollListener(new AbsListView.OnScrollListener() {
			private boolean mIsEnd = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
				// Acting only when scrolling settles to idle gives one check per fling instead of
				// one per scroll frame.
				if (scrollState == SCROLL_STATE_IDLE && mIsEnd) {
					onReachBottom();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				// The end counts as reached once the visible rows reach the second-to-last row:
				// first 10, 8 visible, 19 total gives 18 >= 18.
				mIsEnd = firstVisibleItem + visibleItemCount >= totalItemCount - 1;
			}
		});
	}

	/**
	 * 用默认的底部：一行文字，显示加载中、点击加载更多、没有更多等状态。
	 */
	public void useDefaultFooter() {
		View footer = LayoutInflater.from(getContext()).inflate(
				R.layout.cube_views_load_more_default_footer, this, false);
		DefaultFooter handler = new DefaultFooter(footer);
		setLoadMoreView(footer);
		setLoadMoreUIHandler(handler);
	}

	private void onReachBottom() {
		// 出错后不自动重试，等用户点底部
		if (mLoadError) {
			return;
		}
		// With auto-load off, the footer is only switched to its tap-to-load state, and only while
		// more data exists.
		if (mAutoLoadMore) {
			tryToPerformLoadMore();
		} else if (mHasMore && mLoadMoreUIHandler != null) {
			mLoadMoreUIHandler.onWaitToLoadMore(this);
		}
	}

	private void tryToPerformLoadMore() {
		if (mIsLoading) {
			return;
		}
		// 没有更多时不加载，除非列表还空着且要求第一页也显示加载
		if (!mHasMore && !(mListEmpty && mShowLoadingForFirstPage)) {
			return;
		}
		// Set before calling the handlers, so a repeated reach-bottom or click during the request
		// returns early.
		mIsLoading = true;
		if (mLoadMoreUIHandler != null) {
			mLoadMoreUIHandler.onLoading(this);
		}
		if (mLoadMoreHandler != null) {
			mLoadMoreHandler.onLoadMore(this);
		}
	}

	@Override
	public void setAutoLoadMore(boolean enable) {
		mAutoLoadMore = enable;
	}

	@Override
	public void setShowLoadingForFirstPage(boolean showFlag) {
		mShowLoadingForFirstPage = showFlag;
	}

	@Override
	public void setLoadMoreView(View view) {
		// A previous, different footer is removed before the new one is added.
		if (mFooterView != null && mFooterView != view) {
			removeFooterView(mFooterView);
		}
		mFooterView = view;
		// Clicking the footer clears an error and retries; this is the only path that resumes
		// after loadMoreError.
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mLoadError = false;
				tryToPerformLoadMore();
			}
		});
		addFooterView(view);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
		mOnScrollListener = onScrollListener;
	}

	@Override
	public void setLoadMoreUIHandler(LoadMoreUIHandler loadMoreUIHandler) {
		mLoadMoreUIHandler = loadMoreUIHandler;
	}

	@Override
	public void setLoadMoreHandler(LoadMoreHandler loadMoreHandler) {
		mLoadMoreHandler = loadMoreHandler;
	}

	@Override
	public void loadMoreFinish(boolean emptyResult, boolean hasMoreData) {
		// Clears the error and loading flags and stores the result; the next reach-bottom loads
		// again only if hasMoreData was true.
		mLoadError = false;
		mListEmpty = emptyResult;
		mIsLoading = false;
		mHasMore = hasMoreData;
		if (mLoadMoreUIHandler != null) {
			mLoadMoreUIHandler.onLoadFinish(this, emptyResult, hasMoreData);
		}
	}

	@Override
	public void loadMoreError(int errorCode, String errorMessage) {
		// mHasMore is left unchanged, so a footer click can request the same page again.
		mIsLoading = false;
		mLoadError = true;
		if (mLoadMoreUIHandler != null) {
			mLoadMoreUIHandler.onLoadError(this, errorCode, errorMessage);
		}
	}

	/**
	 * 默认底部，开始时隐藏，加载中或还有更多时显示。
	 */
	private static class DefaultFooter implements LoadMoreUIHandler {
		private View mView;
		private TextView mTextView;

		DefaultFooter(View view) {
			mView = view;
			mTextView = (TextView) view.findViewById(R.id.cube_views_load_more_default_footer_text_view);
			mView.setVisibility(View.GONE);
		}

		@Override
		public void onLoading(LoadMoreContainer container) {
			mView.setVisibility(View.VISIBLE);
			mTextView.setText(R.string.cube_views_load_more_loading);
		}

		@Override
		public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {
			if (!hasMore) {
				// With no more data, the footer stays visible and shows either the empty-list text
				// or the no-more text.
				mView.setVisibility(View.VISIBLE);
				if (empty) {
					mTextView.setText(R.string.cube_views_load_more_loaded_empty);
				} else {
					mTextView.setText(R.string.cube_views_load_more_loaded_no_more);
				}
			} else {
				// INVISIBLE hides the footer between pages but keeps its space.
				mView.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onWaitToLoadMore(LoadMoreContainer container) {
			mView.setVisibility(View.VISIBLE);
			mTextView.setText(R.string.cube_views_load_more_click_to_load_more);
		}

		@Override
		public void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage) {
			mView.setVisibility(View.VISIBLE);
			mTextView.setText(R.string.cube_views_load_more_error);
		}
	}
}
