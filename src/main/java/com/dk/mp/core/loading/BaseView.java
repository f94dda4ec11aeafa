/*
 * Callbacks a screen implements to show loading, error, network-failure and exception states.
 */
package com.dk.mp.core.loading;

public interface BaseView
{
    void showException(String msg);

    void showNetError();

    void showError(String msg);

    void showLoading(String msg);

    void hideLoading();
}
