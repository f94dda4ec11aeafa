/*
 * Displays a user profile. It fetches the profile from the server when an "idUser" extra is given;
 * otherwise it parses the login response cached under "user_info". Both paths assign the user
 * field and then post message 1. The main-thread handler hides the progress dialog and fills the
 * text views only when a user was parsed. The server path runs on a worker thread and is skipped
 * entirely without a network connection.
 */
package com.dk.mp.core.activity.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.core.R;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.entity.User;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.ImageUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.view.PullScrollView;

import org.json.JSONObject;

/**
 * 用户信息界面
 */
public class UserInfoActivity extends MyActivity implements PullScrollView.OnTurnListener {
	/**
	 * Animated header that cycles through the two drawables set in findView.
	 */
	private KenBurnsView mHeaderPicture;
	private FrameLayout top;
	private PullScrollView mScrollView;
	private ImageView photo;
	private TextView xingming, xuehao, xueyuan, banji, youxiang, dianhua, zhuanye;
	private Context context = this;
	private User user;
	private CoreSharedPreferencesHelper helper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.core_userinfo);
		helper = new CoreSharedPreferencesHelper(this);
		setTitle(getResources().getString(R.string.userinfo));
		findView();
		// The presence of the extra decides the data source: server lookup for that id, or the
		// cached profile of the logged-in user.
		if (getIntent().getStringExtra("idUser") != null) {
			setUserInfo(getIntent().getStringExtra("idUser"));
		} else {
			loadLocalUserInfo();
		}
	}

	private void findView() {
		mHeaderPicture = (KenBurnsView) findViewById(R.id.header_picture);
		mHeaderPicture.setResourceIds(R.drawable.scrollview_header, R.drawable.user_bg);
		top = (FrameLayout) findViewById(R.id.messageView);
		mScrollView = (PullScrollView) findViewById(R.id.items);
		photo = (ImageView) findViewById(R.id.photo);
		xuehao = (TextView) findViewById(R.id.xuehao);
		xueyuan = (TextView) findViewById(R.id.xueyuan);
		banji = (TextView) findViewById(R.id.banji);
		dianhua = (TextView) findViewById(R.id.dianhua);
		youxiang = (TextView) findViewById(R.id.youxiang);
		xingming=(TextView) findViewById(R.id.userName);
		zhuanye = (TextView) findViewById(R.id.zhuanye);
		// The frame is the pull header of the scroll view; onTurn is registered but has an empty
		// body.
		mScrollView.setHeader(top);
		mScrollView.setOnTurnListener(this);
	}

	@Override
	public void onTurn() {
	}

	private void setUserInfo(final String idUser) {
		// With no connection, no dialog or thread is started, so the views keep their layout
		// defaults.
		if (DeviceUtil.checkNet(UserInfoActivity.this)) {
			showProgressDialog(UserInfoActivity.this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Written on the worker thread and read by the handler after message 1; it can
					// be null when the lookup fails.
					user = UserManager.getUser(context, idUser);
					handler.sendEmptyMessage(1);
				}
			}).start();
		}
	}

	/**
	 * 获取默认用户信息
	 */
	private void loadLocalUserInfo() {
        // The cache holds the whole login response, which uses the same jsonp/code/data layout
        // that the server's getUser parses.
        String cacheData = new CoreSharedPreferencesHelper(context).getValue("user_info");
        Logger.info("用户信息:"+cacheData);
        if(cacheData!=null){
        	try {
                JSONObject json = new JSONObject(cacheData);
                if (json != null) {
                	JSONObject jsonp = json.getJSONObject("jsonp");
                	// A non-200 code or a parse failure leaves user null, so the handler fills in
                	// nothing.
                	if (jsonp.getInt("code") == 200) {
                		user = new User();
                        JSONObject data = jsonp.getJSONObject("data");
                        user = UserManager.getUser(data);
                	}
                }
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }
        // Sent even when the cache is missing, so the handler always runs once on this path.
        handler.sendEmptyMessage(1);
        
	}
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                hideProgressDialog();
                
                if(user!=null){
                	// Appends a width parameter to the photo URL; parsed users have an empty
                	// photo, so the URL passed is "&w=80" and the default drawable covers the
                	// failure.
                	ImageUtil.setImageView(context, photo, user.getPhoto()+"&w="+80,
                            R.drawable.photo_detualt, R.drawable.photo_detualt);
                    xingming.setText(StringUtils.checkEmpty(user.getNameUser()));
                    // The phone number is set only when non-empty; the other fields go through
                    // StringUtils.checkEmpty instead.
                    if(StringUtils.isNotEmpty(user.getMobile())){
                    	dianhua.setText(user.getMobile());
					}
                    xuehao.setText(StringUtils.checkEmpty(user.getIdUser()));
                    xueyuan.setText(StringUtils.checkEmpty(user.getXueyuan()));
                    banji.setText(StringUtils.checkEmpty(user.getBanji()));
                    youxiang.setText(StringUtils.checkEmpty(user.getEmail()));
                    zhuanye.setText(StringUtils.checkEmpty(user.getZhuanye()));
                }
                break;
            default:
                break;
            }
        }
    };
    private int index = 0;

}
