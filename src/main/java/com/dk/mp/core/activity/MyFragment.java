/*
 * Fragment base that offers a reusable loading dialog, plus toast-style messages shown through
 * MsgDialog against the host activity.
 */
package com.dk.mp.core.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.dk.mp.core.R;
import com.dk.mp.core.activity.dialog.MsgDialog;

/**
 * Fragment 基类：加载框和提示，与 MyActivity 的同名方法一致。
 */
public class MyFragment extends Fragment {
	private ProgressDialog mProgressDialog;

	public void showProgressDialog(Context context) {
		// The dialog is built once, with the first context passed in, and reused on later calls.
		// Calling setContentView after show replaces its default look with core_loading.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(true);
		}
		try {
			mProgressDialog.show();
			mProgressDialog.setContentView(R.layout.core_loading);
		} catch (Exception e) {

		}
	}

	/**
	 * Does nothing when the loading dialog was never shown.
	 */
	public void hideProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	public void showMessage(String s) {
		MsgDialog.show(getActivity(), s);
	}

	public void showMessage(int id) {
		MsgDialog.show(getActivity(), id);
	}
}
