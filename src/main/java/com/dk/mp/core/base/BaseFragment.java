/*
 * Lazy-loading base for fragments shown through a ViewPager or show/hide. A fragment counts as
 * shown only when its user-visible hint is set and it is not hidden, and no callback fires until
 * onActivityCreated marks the fragment prepared. After onFirstUserVisible has run once,
 * onUserVisible and onUserInvisible follow later visibility changes and resume/pause.
 */
package com.dk.mp.core.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 延迟加载的 Fragment 基类。界面由 getContentViewLayoutID 给出，initViewsAndEvents 里找控件；
 * 第一次对用户可见时调 onFirstUserVisible，之后每次显示调 onUserVisible，隐藏时调 onUserInvisible。
 * 可见性既跟随 setUserVisibleHint（ViewPager），也跟随 show()/hide()（onHiddenChanged）。
 */
public abstract class BaseFragment extends Fragment {
	protected Context mContext;

	/**
	 * Stays true until onFirstUserVisible has run. It holds back the later visible and invisible
	 * callbacks so none fire before the first load.
	 */
	private boolean isFirstVisible = true;
	/**
	 * Set in onActivityCreated. Visibility changes before then are ignored, and the state is
	 * checked again at that point instead.
	 */
	private boolean isPrepared = false;
	private boolean isFirstResume = true;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A layout id of 0 falls back to Fragment's default, which creates no view.
		if (getContentViewLayoutID() != 0) {
			return inflater.inflate(getContentViewLayoutID(), container, false);
		} else {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViewsAndEvents(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isPrepared = true;
		// Covers a hint that was set before the fragment was prepared, such as the current pager
		// page.
		if (isUserShown()) {
			firstVisible();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A hidden fragment stays invisible even when the pager marks its page as current.
		changeVisible(isVisibleToUser && !isHidden());
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing a fragment whose page is not current does not count as visible.
		changeVisible(!hidden && getUserVisibleHint());
	}

	@Override
	public void onResume() {
		super.onResume();
		// 第一次 onResume 紧跟在 onFirstUserVisible 之后，不再算一次可见
		if (isFirstResume) {
			isFirstResume = false;
			return;
		}
		// Later resumes report visibility only after the first load, and only while the fragment
		// is actually shown.
		if (!isFirstVisible && isUserShown()) {
			onUserVisible();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pause reports invisibility only if the fragment was shown and has already had its first
		// load.
		if (!isFirstVisible && isUserShown()) {
			onUserInvisible();
		}
	}

	private boolean isUserShown() {
		return getUserVisibleHint() && !isHidden();
	}

	private void changeVisible(boolean visible) {
		if (!isPrepared) {
			return;
		}
		if (visible) {
			if (isFirstVisible) {
				firstVisible();
			} else {
				onUserVisible();
			}
		} else if (!isFirstVisible) {
			onUserInvisible();
		}
	}

	private void firstVisible() {
		if (isFirstVisible) {
			isFirstVisible = false;
			onFirstUserVisible();
		}
	}

	/** 第一次对用户可见，适合做首次加载 */
	protected abstract void onFirstUserVisible();

	/** 再次对用户可见 */
	protected abstract void onUserVisible();

	/** 对用户不可见 */
	protected abstract void onUserInvisible();

	/** 加载、空数据、出错时要替换的视图，没有时返回 null */
	protected abstract View getLoadingTargetView();

	/** 找控件、设监听 */
	protected abstract void initViewsAndEvents(View view);

	/** 界面布局 id */
	protected abstract int getContentViewLayoutID();
}
