/*
 * Shows the apps of one category, given by the id argument, in a grid. init reads them from the
 * app database on a worker thread and keeps them in temp and in map under the category id. The
 * handler then fills the grid adapter and hides the progress dialog. A tap passes the chosen app
 * to AppUtil.checkApp. A long press by a logged-in user offers to put a desktop shortcut that
 * opens ShortCatActivity with the app id.
 */
package com.dk.mp.main.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dk.mp.core.activity.MyFragment;
import com.dk.mp.core.activity.dialog.AlertDialog;
import com.dk.mp.core.app.App;
import com.dk.mp.core.app.AppDBHelper;
import com.dk.mp.core.app.AppUtil;
import com.dk.mp.core.entity.MpApplication;
import com.dk.mp.core.util.ImageUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.framework.R;
import com.dk.mp.main.ShortCatActivity;
import com.dk.mp.main.app.adapter.AppGridAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFragment  extends MyFragment {
	private String idType;
	MpApplication myApplication;
	private Activity context;
	private GridView gridView;
	private AppGridAdapter adpter;
	/**
	 * Keyed by category id; only the current idType entry is ever put, and both click listeners
	 * read positions from it.
	 */
	private Map<String, List<App>> map = new HashMap<String, List<App>>();
	/**
	 * Shortcut icon resource id; set just before each shortcut dialog and read when the user
	 * confirms.
	 */
	private int icon = R.drawable.shortcat_url_icon;
	List<App> temp;
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
            // An empty category leaves the grid without an adapter, but the progress dialog is
            // still hidden.
            if(temp.size()>0){
            	adpter = new AppGridAdapter(context,temp);
            	gridView.setAdapter(adpter);
            }
            hideProgressDialog();
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mp_apps, null);
		context = this.getActivity();
		myApplication = (MpApplication)context.getApplication();
		gridView = (GridView)view.findViewById(R.id.appgrid);
		// A transparent selector, so tapped cells show no highlight.
		gridView.setSelector(new ColorDrawable(0));
		gridView.setOnItemClickListener(onItemClickListener);
		gridView.setOnItemLongClickListener(onItemLongClickListener);
		idType = this.getArguments().getString("id");
		Logger.info("idType:"+idType);
		init();
		return view;
	}

	private void init(){
		showProgressDialog(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				temp = new AppDBHelper(context).getAppByCat(idType);
				map.put(idType, temp);
				handler.sendEmptyMessage(1);
			}
		}).start();
	}
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				Logger.info("idType:"+idType);
				// Grid positions match this list because the adapter was built from the same query
				// result.
				App app  = map.get(idType).get(position);
				new AppUtil(context).checkApp(app);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			if(myApplication.isLogin()){
				view.setAnimation(AnimationUtils.loadAnimation(context, R.anim.zoom_out_enter));	
				final App app  = map.get(idType).get(position);
				//判断是否是三方应用
				if(StringUtils.isNotEmpty(app.getPackageName())){
					// Third-party apps get a message instead of a shortcut.
					showMessage(R.string.shortcat_3rd);
				}else{
					if(StringUtils.isNotEmpty(app.getUrl())){
						// URL apps use the generic link icon; others use the resource resolved
						// from their icon field.
						icon = R.drawable.shortcat_url_icon;
					}else{
						icon = ImageUtil.getResource(context,app.getIcon());
					}
					final AlertDialog alert = new AlertDialog(context);
					// The xxxx placeholder in the prompt text is replaced by the app name.
					String content = getString(R.string.shortcat_content).replace("xxxx", app.getName());
					alert.show(getString(R.string.shortcat), content,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									alert.cancel();
									// Runs only if the user confirms the dialog.
									createSystemSwitcherShortCut(context, icon, app.getName(), app.getId());
								}
							});
				}
			}else{
				showMessage("您必须登录后才可创建快捷方式");
			}
			// Returning true consumes the long press, so no item click follows it.
			return true;
		}
	};
	
	
	/**创建桌面快捷方式
	 */
	private void createSystemSwitcherShortCut(Context context,int icon
    		,String title,String id) {    
		try {
			// Launcher broadcast action; the shortcut's own intent opens ShortCatActivity, which
			// looks the app up again by idApp.
			Intent addIntent = new Intent(   
                "com.android.launcher.action.INSTALL_SHORTCUT");    
            //创建快捷方式的图标   
            Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource   
                    .fromContext(context, icon);    
            //不允许重复创建快捷方式   
            addIntent.putExtra("duplicate", false);    
            Intent myIntent = new Intent(context,ShortCatActivity.class);
			myIntent.putExtra("idApp",id);
			// NEW_TASK is set because the launcher starts this intent from outside any task of
			// this app.
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //指明所要启动的组件   
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);    
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,   
            		iconResource);    
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,   
                    myIntent);    
            context.sendBroadcast(addIntent);
			// Success is reported as soon as the broadcast is sent.
			showMessage(R.string.shortcat_success);
		} catch (Exception e) {
			showMessage(R.string.shortcat_fail);
		}
    }    
	
}
