package com.dk.mp.main.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dk.mp.core.activity.dialog.AlertDialog;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.framework.R;
import com.dk.mp.main.app.AppTabFragment;
import com.dk.mp.main.home.TabMainFragment;
import com.dk.mp.main.message.MessageTabFragment;
import com.dk.mp.main.message.manager.MessageManager;
import com.dk.mp.main.setting.SettingFragment;

public class TabFragmentActivity extends FragmentActivity{

    public static final String[] TAGS ={"home", "apps", "msg", "setting"};

    /**
     * 用于对Fragment进行管理
     */
    private FragmentManager fragmentManager;

    private RadioGroup radioGroup;
    private  RadioGroup.OnCheckedChangeListener checkedChangeListener=new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if(checkedId==R.id.home){
                setTabSelection(0);
            }else if (checkedId==R.id.apps){
                setTabSelection(1);
            }else if (checkedId==R.id.message){
                setTabSelection(2);
            }else if (checkedId==R.id.setting){
                setTabSelection(3);
            }
        }
    };
    private  static TextView msg_count;

    public static TabFragmentActivity instance=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_tab_fragment);
        instance=this;
        fragmentManager = getSupportFragmentManager();
        findView();
        setTabSelection(0);
        BroadcastUtil.registerReceiver(TabFragmentActivity.this, receiver, "action.refreshCount");
    }
    
    private void findView(){
        msg_count=(TextView) findViewById(R.id.message_count);
        radioGroup=(RadioGroup)findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		BroadcastUtil.unregisterReceiver(TabFragmentActivity.this, receiver);
	}

    public void setTabSelection(int index) {
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        if(fragmentManager.findFragmentByTag(TAGS[index])==null){
            Fragment fragment = null;
            switch (index) {
                case 0:
                    fragment = new TabMainFragment();
                    break;
                case 1:
                    fragment = new AppTabFragment();
                    break;
                case 2:
                    fragment = new MessageTabFragment();
                    break;
                case 3:
                    fragment = new SettingFragment();
                    break;
            }
            currentFragment=fragment;
            transaction.add(R.id.id_content, fragment, TAGS[index]);
        }else{
            currentFragment=fragmentManager.findFragmentByTag(TAGS[index]);
            transaction.show(currentFragment);
        }
        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        for(int i=0;i<TAGS.length;i++){
            if(fragmentManager.findFragmentByTag(TAGS[i])!=null){
                transaction.hide(fragmentManager.findFragmentByTag(TAGS[i]));
            }
        }
    }
    private Fragment currentFragment;

    @Override
    public void onBackPressed() {

        AlertDialog alertDialog=new AlertDialog(this);
        alertDialog.exitApp();
    }

    BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("action.refreshCount")){
				int count=MessageManager.getCountOfNotRead(TabFragmentActivity.this);
				Logger.info("================getCountOfNotRead    "+count);
				if(count>0){
					Logger.info(count+"    "+"onResume");
					msg_count.setText(count+"");
					msg_count.setVisibility(View.VISIBLE);
				}else{
					msg_count.setVisibility(View.GONE);
				}
				}
		}
	};
}
