/*
 * Lists every app from AppDBHelper with a checkbox that records whether that app is locked. Each
 * row is inflated and added straight into a LinearLayout, so all rows exist at once. The lock flag
 * lives in shared preferences under "lock_" plus the app id, stored as the string form of the
 * checkbox state; each row reads it when built and its checkbox listener writes it back on every
 * toggle.
 */
package com.dk.mp.main.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.app.App;
import com.dk.mp.core.app.AppDBHelper;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.ImageUtil;
import com.dk.mp.framework.R;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SettingAppLockActivity extends MyActivity{
	private Context context=this;
	private LinearLayout applist;
	private List<App> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_setting_appset);
		setTitle(getResources().getString(R.string.setting_applock));
		initView();
		AppDBHelper helper=new AppDBHelper(this);
		list=helper.getAllApp();
		// One holder instance is reused for every row; its fields are overwritten on each pass and
		// the same instance becomes the tag of every row view.
		MyView mv=new MyView();
		for(int i=0;i<list.size();i++){
			LayoutInflater inflater=LayoutInflater.from(this);//获得一个LayoutInflater
			View convertView=inflater.inflate(R.layout.mp_setting_applock_item, null);//找到申明的布局文件
			mv.icon=(ImageView)convertView.findViewById(R.id.appicon);
			mv.appName=(TextView)convertView.findViewById(R.id.appname);
			mv.check=(CheckBox)convertView.findViewById(R.id.slipbtn);
			final App app=list.get(i);
			CoreSharedPreferencesHelper h=new CoreSharedPreferencesHelper(context);
			String str=h.getValue("lock_"+app.getId());
			// A missing key or "false" means unlocked; any other stored value, normally "true",
			// shows the box checked.
			if(null==str || "false".equals(str)){
				mv.check.setChecked(false);
			}else{
				mv.check.setChecked(true);
			}
			// Icons starting with "http" are fetched remotely with the default app image as
			// placeholder and fallback; any other value is resolved to a local resource id.
			if(app.getIcon().startsWith("http")){
				ImageUtil.setImageView(context,mv.icon,app.getIcon(),R.drawable.app_defualt,R.drawable.app_defualt);
			}else{
				mv.icon.setImageResource(ImageUtil.getResource(context, app.getIcon()));
			}
			// The listener is attached after the initial setChecked, so restoring the saved state
			// does not write back to preferences.
			mv.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean checkState) {
					CoreSharedPreferencesHelper h=new CoreSharedPreferencesHelper(context);
					h.setValue("lock_"+app.getId(),checkState+"");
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
	}
	
	public void clean(){
		AnimateFirstDisplayListener.displayedImages.clear();
	}
	
	/**
	 * Fades in a loaded image only the first time its URI is seen, tracked in a shared
	 * synchronized list that clean() empties.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener{
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage){
			if(loadedImage != null){
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
