/*
 * Switches fragments inside one container from a RadioGroup. The constructor registers the adapter
 * as the group's listener. Each check maps the checked button to its child position and shows the
 * fragment at that index in one transaction. After that it tells an optional extra listener which
 * index was chosen.
 */
package com.dk.mp.apps.schedule.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Shows the fragment whose index is that of the checked radio button in the group, and hides
 * the others.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

	private FragmentActivity activity;
	private List<Fragment> fragments;
	private int containerId;
	private RadioGroup rgs;
	private OnRgsExtraCheckedChangedListener extraListener;

	public FragmentTabAdapter(FragmentActivity activity, List<Fragment> fragments, int containerId, RadioGroup rgs) {
		this.activity = activity;
		this.fragments = fragments;
		this.containerId = containerId;
		this.rgs = rgs;
		// Registering here replaces any earlier listener on the group.
		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// The index is the child's position in the group, so fragments must be in the same order
		// as the group's children, with non-button children counted too.
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i).getId() == checkedId) {
				showTab(i);
				if (extraListener != null) {
					// The extra listener is called after the tab's transaction has been committed.
					extraListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
				}
			}
		}
	}

	private void showTab(int index) {
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			if (i == index) {
				// A fragment is added the first time its tab is chosen and then only shown or
				// hidden, so hidden tabs keep their views and state.
				if (fragment.isAdded()) {
					ft.show(fragment);
				} else {
					ft.add(containerId, fragment);
				}
			} else if (fragment.isAdded()) {
				ft.hide(fragment);
			}
		}
		// Allowing state loss lets a tab change after the activity has saved its state without an
		// exception, but that change can be lost on restore.
		ft.commitAllowingStateLoss();
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener extraListener) {
		this.extraListener = extraListener;
	}

	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}
}
