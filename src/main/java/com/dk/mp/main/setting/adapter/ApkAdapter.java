/*
 * Lists micro-apps in a ListView, with each row showing an icon, name, category and one action
 * button whose label follows the app's state. A tap reads the button's own label to choose the
 * action. Uninstall sends a delete request for the package. Install and update go through
 * installOrUpdate, which uses the local APK if present or downloads it on a worker thread. Results
 * reach the handler as message codes, and the handler starts the system installer and closes the
 * progress dialog.
 */
package com.dk.mp.main.setting.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.core.app.Apk;
import com.dk.mp.core.util.CoreConstants;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.FileUtil;
import com.dk.mp.core.util.ImageUtil;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.framework.R;

import java.io.File;
import java.util.List;

/**
 * 微应用adapter
 */
public class ApkAdapter extends BaseAdapter{
	private Context context;
	private List<Apk> list;
	private LayoutInflater lif;
	/**
	 * Item of the most recent button tap, read by installOrUpdate.
	 */
	private Apk app;
	private String path;
	/**
	 * Created on the first download and reused afterwards.
	 */
	private ProgressDialog mProgressDialog;

	public List<Apk> getList() {
		return list;
	}

	public void setList(List<Apk> list) {
		this.list = list;
	}

	public ApkAdapter(Context context, List<Apk> list){
		this.context = context;
		this.list = list;
	}
	
	
	@Override
	public int getCount() {
		// The list must not be null, since the count is taken straight from it.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyView mv;
		// A new row has its views looked up once and stored as its tag at the end; a recycled row
		// takes them back from that tag.
		if (convertView == null) {
			mv = new MyView();
			lif = LayoutInflater.from(context);
			convertView = lif.inflate(R.layout.mp_setting_apk_item, null);
			mv.img = (ImageView) convertView.findViewById(R.id.appicon);
			mv.install = (Button) convertView.findViewById(R.id.install);
			mv.tv1 = (TextView) convertView.findViewById(R.id.appname);
			mv.cat = (TextView) convertView.findViewById(R.id.appcat);
		} else {
			mv = (MyView) convertView.getTag();
		}
		// Installed and not new gives 卸载 (uninstall); isNew gives 更新 (update) whether installed or
		// not; anything else gives 安装 (install).
		if (list.get(position).isInstalled() && !list.get(position).isNew()) {
			mv.install.setText("卸载");
		}else if(list.get(position).isNew()){
			mv.install.setText("更新");
		}else{
			mv.install.setText("安装");
		}
		// Icons starting with "http" are loaded remotely with the default icon as placeholder and
		// error image; other values are looked up as a drawable by name.
		if (list.get(position).getIcon().startsWith("http")) {
			ImageUtil.setImageView(context, mv.img, list.get(position).getIcon(),
				R.drawable.app_defualt, R.drawable.app_defualt);
		}else {
			mv.img.setImageResource(ImageUtil.getResource(context, list.get(position).getIcon()));
		}
		mv.tv1.setText(list.get(position).getNameApk());
		mv.cat.setText("类别:"+list.get(position).getNameCat());
		final MyView view=mv;
		mv.install.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app=list.get(position);
				// The action depends on the label set above, so the label rules and this check
				// must change together.
				if("卸载".equals(view.install.getText().toString())){
					Uri uri = Uri.parse("package:" + app.getPackageName());  
					Intent unIntent = new Intent(Intent.ACTION_DELETE, uri);  
					context.startActivity(unIntent); 
				}else{
					installOrUpdate();
				}
			}
		});
		convertView.setTag(mv);
		return convertView;
	}

	/**
	 * 更新或安装
	 */
	private void installOrUpdate(){
		// An empty file name ends the call with no feedback, as does a missing local file when
		// there is no network.
		if (StringUtils.isNotEmpty(app.getFile())) {
			path = CoreConstants.DOWNLOADPATH + FileUtil.filterPath(app.getFile());
			// this tap's file and path, kept apart from a later tap on another item
			final String file = app.getFile();
			final String apkPath = path;
			//本地已经存在
			if(new File(path).exists()){
				// Code 2 carries the APK path as obj; code 3 marks a failed download.
				handler.obtainMessage(2, apkPath).sendToTarget();
			} else {
				if (DeviceUtil.checkNet(context)) {
					showProgressDialog(context);
					//没有，开始下载
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								if (FileUtil.downApk(file, apkPath)) {
									handler.obtainMessage(2, apkPath).sendToTarget();
								} else {
									handler.sendEmptyMessage(3);
								}
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(3);
							}
						}
					}).start();
				}
			}
		}
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// 安装APK
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File((String) msg.obj)), "application/vnd.android.package-archive");
				context.startActivity(intent);
				break;
			case 4:
				Uri uri = Uri.parse("package:" + app.getPackageName());  
		        Intent unIntent = new Intent(Intent.ACTION_DELETE, uri);
				context.startActivity(unIntent);
				break;
			}
			// Runs after every message, including code 3, which has no case of its own.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		}
	};

	private static class MyView {
		private ImageView img;
		private TextView tv1, cat;
		private Button install; 
	}
	
	public void showProgressDialog(Context mContext) { 
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext); 
			//设置ProgressDialog 的进度条是否不明确 
	        mProgressDialog.setIndeterminate(true);
	        //设置ProgressDialog 是否可以按退回按键取消 
	        mProgressDialog.setCancelable(true);
		}
        try {
			mProgressDialog.show();
			// Set after show(), because the dialog builds its own content while showing and would
			// replace an earlier layout; exceptions from either call are ignored.
			mProgressDialog.setContentView(R.layout.core_loading);
		} catch (Exception e) {

		}
    }
	
    public void hideProgressDialog() {   
        if (mProgressDialog != null) {
        	mProgressDialog.dismiss();
        }
    }
}
