package com.dk.mp.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.dialog.AlertDialog;
import com.dk.mp.core.app.AppCatManager;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.framework.R;
import com.dk.mp.main.home.db.SlideDBHelper;
import com.dk.mp.main.message.manager.MessageManager;
import com.dk.mp.main.tab.TabFragmentActivity;
import com.dk.mp.splash.manager.SplashManager;
import com.dk.mp.splash.widget.MyScrollLayout;

/**
 * 引导页
 */
public class GuideActivity extends MyActivity {

    private MyScrollLayout scrollLayout;
    private ProgressBar progressbar;
    private Button startBtn;
    private TextView tip;
    private Handler handler = new Handler () {
        @Override
        public void handleMessage (Message msg) {
            switch (msg.what) {
                case 1:
                    startBtn.setVisibility(View.VISIBLE);
                    progressbar.setVisibility(View.INVISIBLE);
                    tip.setText(R.string.guide_inited);
                    tip.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    showServerError();
                    break;
                default:
                    break;
            }
        };
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_guide);
        initView();
        if (DeviceUtil.checkNet(this)) {
            init();
            MessageManager.welcome(this);
        }else
            openNetWork();

    }
    
    public void init(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				AppCatManager.initAppCatList(GuideActivity.this);
				SplashManager.getMyAppList(GuideActivity.this);
				if(new SlideDBHelper(GuideActivity.this).checkEmpty()){
					SplashManager.getSlideList(GuideActivity.this);
					SplashManager.getNewsList(GuideActivity.this);
				}
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

    /**
     * 打开网络
     */
    public void openNetWork () {
        AlertDialog alertDialog = new AlertDialog(this);
        alertDialog.show(getResources().getString(R.string.tip),
                getResources().getString(R.string.guide_netsetting),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    private void initView () {
        scrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout);
        scrollLayout.setmOrientation(0);
        progressbar = (ProgressBar) findViewById(R.id.xlistview_footer_progressbar);
        tip = (TextView) findViewById(R.id.tip);
        startBtn = (Button) findViewById(R.id.btn);
        startBtn.setOnClickListener(onClick);
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new CoreSharedPreferencesHelper(GuideActivity.this).setValue("guided", "true");
            Intent intent = new Intent(GuideActivity.this,
                    TabFragmentActivity.class);
            startActivity(intent);
            finish();
        }
    };

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog alertDialog = new AlertDialog(this);
            alertDialog.exitApp();
        } else
            flag = super.onKeyDown(keyCode, event);
        return flag;
    }
}
