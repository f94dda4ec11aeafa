/*
 * Lists recommended apps and reloads the list on every resume while a network is present. A
 * background thread builds the list from the server's JSON and marks each app as installed and, if
 * installed, whether the server has a newer version code. A handler message then hides the
 * progress dialog and sets a fresh adapter on the main thread.
 */
package com.dk.mp.main.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.app.Apk;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.dk.mp.framework.R;
import com.dk.mp.main.setting.adapter.ApkAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用推荐:推荐的安装包列表,可安装、更新或卸载
 */
public class SettingApkActivity extends MyActivity {
	private ListView listView;
	private List<Apk> list = new ArrayList<Apk>();

	/**
	 * Created on the main thread during activity setup, so the view changes happen here and not on
	 * the worker thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideProgressDialog();
			listView.setAdapter(new ApkAdapter(SettingApkActivity.this, list));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_setting_apk);
		setTitle(R.string.setting_apptj);
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到界面重新取列表,安装或卸载后按钮随之改变
		if (DeviceUtil.checkNet(this)) {
			showProgressDialog(this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					list = getList();
					handler.sendEmptyMessage(0);
				}
			}).start();
		}
	}

	/**
	 * 取推荐应用,已安装的版本低于服务器的为有新版本
	 */
	private List<Apk> getList() {
		List<Apk> apks = new ArrayList<Apk>();
		try {
			// Any failure, from the request to a missing JSON field, ends the loop and returns the
			// apps parsed so far, possibly none.
			JSONArray arr = HttpClientUtil.getJsonByGet(this, "home/homeService/listApk").getJSONObject("jsonp").getJSONArray("data");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject json = arr.getJSONObject(i);
				Apk apk = new Apk();
				apk.setNameApk(json.getString("nameApk"));
				apk.setNameCat(json.getString("nameCat"));
				apk.setIcon(json.getString("icon"));
				apk.setPackageName(json.getString("packageName"));
				apk.setFile(json.getString("file"));
				if (DeviceUtil.checkApk(this, apk.getPackageName())) {
					apk.setInstalled(true);
					// An installed version code below the server's codeVersion, such as 3 against
					// 5, marks the app as having a new version.
					apk.setNew(getPackageManager().getPackageInfo(apk.getPackageName(), 0).versionCode < json.getInt("codeVersion"));
				}
				apks.add(apk);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return apks;
	}
}
