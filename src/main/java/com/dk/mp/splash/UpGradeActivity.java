/*
 * Shows a new version's number and notes from the intent extras, and lets the user download the
 * package from the given URL and install it. A single button drives the flow: it installs once a
 * download has finished, starts a download when none is running and a network is present, and
 * otherwise does nothing. The worker thread reports back only through handler messages for
 * progress, finish and failure. The handler updates the flags and views on the main thread, and a
 * finished download also starts the install right away.
 */
package com.dk.mp.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.CoreConstants;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.FileUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.framework.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：显示新版本及说明，下载安装包后安装
 */
public class UpGradeActivity extends MyActivity {
	/**
	 * Message codes the download thread sends to the handler.
	 */
	private static final int PROGRESS = 1;
	private static final int FINISH = 2;
	private static final int FAIL = 3;

	private ProgressBar progressBar;
	private Button next;
	private String url;
	private String path;
	private boolean downloading = false;
	/**
	 * Both flags change only on the main thread, in download and in the handler.
	 */
	private boolean downloaded = false;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS:
				progressBar.setProgress(msg.arg1);
				break;
			case FINISH:
				downloading = false;
				downloaded = true;
				progressBar.setProgress(100);
				next.setText("安装");
				install();
				break;
			case FAIL:
				downloading = false;
				progressBar.setVisibility(View.INVISIBLE);
				next.setText(R.string.upgrade_redownload);
				showMessage(R.string.upgrade_faildownload);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_upgrade);
		setTitle(R.string.upgrade);
		url = getIntent().getStringExtra("url");
		path = CoreConstants.DOWNLOADPATH + FileUtil.filterPath(url);
		TextView newVersion = (TextView) findViewById(R.id.newVersion);
		TextView content = (TextView) findViewById(R.id.content);
		progressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
		next = (Button) findViewById(R.id.next);
		newVersion.setText(getString(R.string.upgrade_new) + getIntent().getStringExtra("versionNum"));
		content.setText(getIntent().getStringExtra("tips"));
		progressBar.setMax(100);
		progressBar.setVisibility(View.INVISIBLE);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (downloaded) {
					install();
				} else if (!downloading && DeviceUtil.checkNet(UpGradeActivity.this)) {
					download();
				}
			}
		});
	}

	/**
	 * 下载安装包，按已下载比例更新进度条
	 */
	private void download() {
		downloading = true;
		progressBar.setProgress(0);
		progressBar.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// A reply other than 200 fails before any file is created.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						handler.sendEmptyMessage(FAIL);
						return;
					}
					int total = conn.getContentLength();
					File file = new File(path);
					file.getParentFile().mkdirs();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[4096];
					int len;
					long count = 0;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
						count += len;
						// An unknown length of -1 sends no progress. Otherwise, 2048 of 8192 bytes
						// gives 25. count is a long, so count * 100 does not overflow on large
						// files.
						if (total > 0) {
							handler.obtainMessage(PROGRESS, (int) (count * 100 / total), 0).sendToTarget();
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					handler.sendEmptyMessage(FINISH);
				} catch (Exception e) {
					Logger.info("下载安装包失败");
					e.printStackTrace();
					// Deletes any partly written file before reporting the failure.
					new File(path).delete();
					handler.sendEmptyMessage(FAIL);
				}
			}
		}).start();
	}

	/**
	 * 安装APK
	 */
	private void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Hands the saved file to the system package installer through the APK MIME type.
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		startActivity(intent);
	}
}
