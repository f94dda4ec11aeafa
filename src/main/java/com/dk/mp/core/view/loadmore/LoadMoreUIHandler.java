/*
 * Callbacks for the load-more view in each state: loading, finished with empty and has-more flags,
 * waiting, or failed with an error.
 */
package com.dk.mp.core.view.loadmore;

public interface LoadMoreUIHandler {

    void onLoading(LoadMoreContainer loadMoreContainer);

    void onLoadFinish(LoadMoreContainer loadMoreContainer, boolean empty, boolean hasMore);

    void onWaitToLoadMore(LoadMoreContainer loadMoreContainer);

    void onLoadError(LoadMoreContainer loadMoreContainer, int errorCode, String errorMessage);
}
