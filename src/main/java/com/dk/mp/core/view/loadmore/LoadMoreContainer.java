/*
 * Declares a list container that can load more items. Callers give it a load-more view, a UI
 * handler and a load handler, and report each load's outcome back through loadMoreFinish or
 * loadMoreError.
 */
package com.dk.mp.core.view.loadmore;

import android.view.View;
import android.widget.AbsListView;

public interface LoadMoreContainer {

    void setAutoLoadMore(boolean enable);

    void setShowLoadingForFirstPage(boolean showFlag);

    void setLoadMoreView(View view);

    void setOnScrollListener(AbsListView.OnScrollListener onScrollListener);

    void setLoadMoreUIHandler(LoadMoreUIHandler loadMoreUIHandler);

    void setLoadMoreHandler(LoadMoreHandler loadMoreHandler);

    void loadMoreFinish(boolean emptyResult, boolean hasMoreData);

    void loadMoreError(int errorCode, String errorMessage);
}
