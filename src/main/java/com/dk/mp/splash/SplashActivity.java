package com.dk.mp.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.dialog.AlertDialog;
import com.dk.mp.core.app.AppCatManager;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.TimeUtils;
import com.dk.mp.framework.R;
import com.dk.mp.main.home.db.SlideDBHelper;
import com.dk.mp.main.tab.TabFragmentActivity;
import com.dk.mp.splash.manager.SplashManager;

/**
 * 欢迎页
 */
public class SplashActivity extends MyActivity{

	private ProgressBar progressbar;
	private TextView tip;
	private Context context = SplashActivity.this;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_splash);
		progressbar = (ProgressBar) findViewById(R.id.xlistview_footer_progressbar);
		tip = (TextView) findViewById(R.id.tip);
		TextView rightTxt = (TextView) findViewById(R.id.rightTxt);
		rightTxt.append(TimeUtils.getNowyear());
		if(DeviceUtil.checkNet(this)){
			init();
		}else{
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(1);
				}
			}).start();
		}
	}
	
	public void init(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SplashManager.autoLogin(SplashActivity.this);
				AppCatManager.initAppCatList(SplashActivity.this);
				SplashManager.getMyAppList(context);
				Logger.info("========================================="+new SlideDBHelper(SplashActivity.this).checkEmpty());
				if(new SlideDBHelper(SplashActivity.this).checkEmpty()){
				SplashManager.getSlideList(context);
				SplashManager.getNewsList(context);
				}
				handler.sendEmptyMessage(1);
			}
		}).start();
	}
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			Intent intent=new Intent();
			switch (msg.what) {
			case 1:
				tip.setText(R.string.splash_complete);
				progressbar.setVisibility(View.INVISIBLE);
				intent.setClass(context, new CoreSharedPreferencesHelper(context).getValue("guided") == null ? GuideActivity.class : TabFragmentActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog alertDialog = new AlertDialog(context);
			alertDialog.exitApp();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
