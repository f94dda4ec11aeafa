/*
 * Opens an app entry from a desktop shortcut by looking up the app given in the idApp intent
 * extra. Entries with a package name or URL go straight to AppUtil.checkApp. Others first run an
 * auto-login on a background thread. Results reach the main thread through the handler: what 1
 * runs the check and what 2 shows an error. Both paths then finish the activity.
 */
package com.dk.mp.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.user.UserManager;
import com.dk.mp.core.app.App;
import com.dk.mp.core.app.AppDBHelper;
import com.dk.mp.core.app.AppUtil;
import com.dk.mp.core.entity.Login;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.framework.R;

/**
 * Function:快捷方式跳转页面
 */
public class ShortCatActivity extends MyActivity{
    private App app;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://校验权限
                    new AppUtil(ShortCatActivity.this).checkApp(app);
                    finish();
                    break;
                case 2:
                    showMessage("用户信息有误");
                    finish();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_splash);
        app = new AppDBHelper(this).getAppById(getIntent().getStringExtra("idApp"));
        if (app!=null){
            // Third-party apps and URL apps need no login before the check.
            if (StringUtils.isNotEmpty(app.getPackageName())){//第三方应用
                handler.sendEmptyMessage(1);
            }else if (StringUtils.isNotEmpty(app.getUrl())){
                handler.sendEmptyMessage(1);
            }else {
                autoLogin();
            }
        }else {
            // An unknown id gives the same error as a failed login.
            showMessage("用户信息有误");
            finish();
        }
    }

    public void autoLogin() {
        if (DeviceUtil.checkNet(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Logger.info("autoLogin===================");
                    // Blocking call, so it runs off the main thread; a null error means login
                    // succeeded.
                    Login result = UserManager.autoLogin(ShortCatActivity.this);
                    if (result.getError() == null) {
                        handler.sendEmptyMessage(1);
                    }else {
                        handler.sendEmptyMessage(2);
                    }
                }
            }).start();
        } else {
            // With no network, report failure at once without trying to log in.
            handler.sendEmptyMessage(2);
        }
    }
}
