/*
 * Lists every app from AppDBHelper with a switch that turns the app on or off in the app database.
 * Rows are inflated into a LinearLayout in one pass during onCreate; each checkbox listener writes
 * the new state through updateApp and sets the changed flag. Leaving the screen by the on-screen
 * or hardware back key goes through back(), which reopens TabFragmentActivity with the extra
 * "app"="true" when anything changed, and otherwise just finishes.
 */
package com.dk.mp.main.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.mp.core.activity.ImageAdapter;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.app.App;
import com.dk.mp.core.app.AppDBHelper;
import com.dk.mp.core.util.ImageUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.framework.R;
import com.dk.mp.main.tab.TabFragmentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class SettingAppSetActivity extends MyActivity{
	private Context context=this;
	private LinearLayout applist;
	private List<App> list;
	/**
	 * Set by any toggle and never reset; back() uses it to decide whether the tab screen is
	 * started again.
	 */
	private boolean changed=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_setting_appset);
		setTitle(getResources().getString(R.string.setting_app));
		// The listener and options are static and must be assigned here, before the row loop hands
		// them to ImageLoader; remote icons are shown rounded, cached in memory and on disk, with
		// the default app image while loading, for empty URIs and on failure.
		animateFirstListener = new ImageAdapter.AnimateFirstDisplayListener();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_defualt)
				.showImageForEmptyUri(R.drawable.app_defualt).showImageOnFail(R.drawable.app_defualt)
				.cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(150))
		.considerExifParams(true).build();
		initView();
		AppDBHelper helper=new AppDBHelper(this);
		list=helper.getAllApp();
		for(int i=0;i<list.size();i++){
			Logger.info("===="+list.get(i).getName()+"  "+list.get(i).getOpen());
		}
		MyView mv=new MyView();
		for(int i=0;i<list.size();i++){
			LayoutInflater inflater=LayoutInflater.from(this);//获得一个LayoutInflater
			View convertView=inflater.inflate(R.layout.mp_setting_appset_item, null);//找到申明的布局文件
			mv.icon=(ImageView)convertView.findViewById(R.id.appicon);
			mv.appName=(TextView)convertView.findViewById(R.id.appname);
			mv.check=(CheckBox)convertView.findViewById(R.id.slipbtn);
			final App app=list.get(i);
			// The stored open state is applied before the listener is attached, so it neither
			// writes to the database nor marks the screen as changed.
			mv.check.setChecked(Boolean.valueOf(app.getOpen()));
			// Only icons starting with "http" go to ImageLoader; other values are resolved to a
			// local resource id by ImageUtil.getResource.
			if(app.getIcon().startsWith("http")){
				mv.icon.setTag(app.getIcon());
				ImageLoader.getInstance().displayImage(app.getIcon(),mv.icon,options,animateFirstListener);
			}else{
				mv.icon.setImageResource(ImageUtil.getResource(context, app.getIcon()));
			}
			mv.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean checkState) {
					new AppDBHelper(context).updateApp(app.getId(),checkState);
					changed=true;
					if(checkState){
						showMessage("您已开启该应用");
					}else{
						showMessage("您已关闭该应用");
					}
				}
			});
			mv.appName.setText(app.getName());
			convertView.setTag(mv);
			applist.addView(convertView);
		}
	}
	
	private class MyView{
		private ImageView icon;
		private TextView appName;
		private CheckBox check;
	}
	
	private void initView(){
		applist=(LinearLayout)findViewById(R.id.mylistview);
		Button back=(Button)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				back();
			}
		});
	}
	private static ImageAdapter.AnimateFirstDisplayListener animateFirstListener;// 图片显示监听器，显示动画效果
	private static DisplayImageOptions options;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is routed through back() and consumed, so it follows the same
		// changed check as the on-screen button.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void back() {
		if(changed){
			Intent intent=new Intent();
			intent.setClass(context, TabFragmentActivity.class);
			intent.putExtra("app","true");
			startActivity(intent);
			finish();
		}else{
			finish();
		}
	}
}
