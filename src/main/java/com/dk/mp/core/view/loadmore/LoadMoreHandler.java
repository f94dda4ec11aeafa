/*
 * Callback for loading more data, given the requesting container.
 */
package com.dk.mp.core.view.loadmore;

public interface LoadMoreHandler {
    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
