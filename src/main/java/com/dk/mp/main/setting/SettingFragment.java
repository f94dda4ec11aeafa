/*
 * Builds the personal-center settings screen: it inflates the layout, routes each row's tap to
 * this fragment's click handler, and keeps the push switch in step with a stored preference. Slow
 * work (version check, logout, cache cleanup) runs on plain worker threads. Each thread stores its
 * result in a field and posts a message code. The shared handler then shows a dialog, opens the
 * upgrade screen or returns home. versionT and loginoutOk are written by those threads before the
 * message is sent and are read only inside the handler.
 */
package com.dk.mp.main.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dk.mp.core.activity.dialog.ListRadioDialog;
import com.dk.mp.core.activity.dialog.MsgDialog;
import com.dk.mp.core.activity.lock.UnlockGesturePasswordActivity;
import com.dk.mp.core.activity.user.UserInfoActivity;
import com.dk.mp.core.activity.user.UserManager;
import com.dk.mp.core.app.AppDBHelper;
import com.dk.mp.core.entity.MpApplication;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.FileUtil;
import com.dk.mp.core.util.ProgressDialogUtil;
import com.dk.mp.framework.R;
import com.dk.mp.main.tab.TabFragmentActivity;
import com.dk.mp.splash.UpGradeActivity;
import com.dk.mp.splash.entity.Version;
import com.dk.mp.splash.manager.SplashManager;

import java.util.HashSet;
import java.util.Set;

/**
 * 个人中心
 */
public class SettingFragment extends Fragment implements View.OnClickListener {
	private TextView version_new;
	private LinearLayout userInfo,appset,apptj,feedback,applock,version,cleanCache,about;
	private Button loginout;
	private CoreSharedPreferencesHelper helper;
	private Activity context;
	private CheckBox openpush;
	private Version versionT;
	private boolean loginoutOk = false;
	/**
	 * Message codes posted by the worker threads; each has a matching case in the handler.
	 */
	private static final int VERSION = 0;
	private static final int LOGINOUT = 1;
	private static final int CLEANCACHE = 2;
	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the fragment,
	 * normally the main thread; dialogs and activity starts are therefore done here and not in the
	 * worker threads.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case VERSION:
					if(versionT != null){
						// A typeUpgrade of "0" gets the same up-to-date message as a null check
						// result; any other value, for example "1", passes the version details to
						// UpGradeActivity.
						if("0".equals(versionT.getTypeUpgrade())){
							MsgDialog.show(context, R.string.setting_version_new);							
						}else{
							Intent intent = new Intent();
							intent.putExtra("versionNum", versionT.getNameVersion());
							intent.putExtra("tips", versionT.getDescVersion());
							intent.putExtra("url", versionT.getUrlDownload());
							intent.putExtra("type", versionT.getTypeUpgrade());
							intent.putExtra("from", "0");
							intent.setClass(context, UpGradeActivity.class);
							startActivity(intent);
						}
					}else{
						MsgDialog.show(context, R.string.setting_version_new);
					}
					break;
				case LOGINOUT:
					// The loading dialog was opened in onClick before the logout thread started,
					// so it is closed here whatever the outcome.
					ProgressDialogUtil.getIntence(context).dismissDialog();
					if (loginoutOk) {// 退出成功
						toHome();
					}else {
						MsgDialog.show(context, R.string.setting_loginout_error);
					}
					break;
				case CLEANCACHE:
					MsgDialog.show(context, "缓存清理完毕");
					break;
				default:
					break;
			}

		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mp_setting, null);
		context = getActivity();
		// helper must exist before findView, which reads the stored push setting from it.
		helper = new CoreSharedPreferencesHelper(context);
		findView(view);
		version_new.setText("当前版本:"+DeviceUtil.getVersionName(context));
		return view;
	}
	
	private void findView(View view) {
		version_new=(TextView) view.findViewById(R.id.version_new);
		openpush=(CheckBox) view.findViewById(R.id.openpush);
		userInfo=(LinearLayout) view.findViewById(R.id.userInfo);
		appset=(LinearLayout) view.findViewById(R.id.appset);
		apptj=(LinearLayout) view.findViewById(R.id.apptj);
		feedback=(LinearLayout) view.findViewById(R.id.feedback);
		applock=(LinearLayout) view.findViewById(R.id.applock);
		cleanCache=(LinearLayout) view.findViewById(R.id.cleanCache);
		version=(LinearLayout) view.findViewById(R.id.version);
		about=(LinearLayout) view.findViewById(R.id.about);
		loginout=(Button) view.findViewById(R.id.loginout);
		
		applock.setOnClickListener(this);
		apptj.setOnClickListener(this);
		userInfo.setOnClickListener(this);
		appset.setOnClickListener(this);
		feedback.setOnClickListener(this);
		version.setOnClickListener(this);
		cleanCache.setOnClickListener(this);
		about.setOnClickListener(this);
		loginout.setOnClickListener(this);
		// Stored as the text "true" or "false"; when nothing is stored yet, the box keeps its
		// state from the layout.
		String check=helper.getValue("PREFS_START_OPEN");
		if(check!=null){
			openpush.setChecked(Boolean.valueOf(check));
		}
		
		// Attached after the initial setChecked, so restoring the stored value neither calls JPush
		// nor shows a dialog.
		openpush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (DeviceUtil.checkNet(context)) {
					// Switching on allows pushes on all seven days (0 to 6) from hour 0 to 23;
					// switching off passes an empty day set with hours 0 to 0.
					Set<Integer> days = new HashSet<Integer>();
					if(arg1){
						MsgDialog.show(context, R.string.setting_push_open);
						for(int i=0;i<7;i++){
							days.add(i);
						}
						JPushInterface.setPushTime(context,days, 0, 23);
					}else{
						MsgDialog.show(context, R.string.setting_push_close);
						JPushInterface.setPushTime(context,days, 0, 0);
					}
					helper.setValue("PREFS_START_OPEN", arg1+"");
				} else {
					// Without network the box is set back to its previous state and nothing is
					// stored.
					openpush.setChecked(!arg1);
				}
			}
		});
	}
	
	/**
	 * 判断版本是最新
	 */
	public void checkVersion(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread; the result, possibly null, reaches the handler through
				// versionT.
				versionT = SplashManager.checkVersion(context,true);
				handler.sendEmptyMessage(VERSION);
			}
		}).start();
	}

	/**
	 * 跳转到工作台
	 */
	private void toHome() {
		BroadcastUtil.sendBroadcast(context, "action.refreshCount");
		Intent intent = new Intent();
		intent.setClass(context, TabFragmentActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.userInfo){
			if (MpApplication.instance.isLogin()) {
				startActivity(new Intent(context,UserInfoActivity.class));
			} else {
				MsgDialog.show(context, "请您先登录");
			}
		} else if(v.getId() == R.id.appset){
			startActivity(new Intent(context,SettingAppSetActivity.class));
		} else if(v.getId() == R.id.apptj){
			startActivity(new Intent(context,SettingApkActivity.class));
		} else if(v.getId() == R.id.feedback){
			startActivity(new Intent(context,SettingFeedBackActivity.class));
		} else if(v.getId() == R.id.applock){
			startActivity(new Intent(context,UnlockGesturePasswordActivity.class));
		} else if(v.getId() == R.id.version){
			checkVersion();
		} else if(v.getId() == R.id.cleanCache){
			// The chosen row index of the cleancache array is passed to delete on a worker thread;
			// the dialog is cancelled and CLEANCACHE posted only after deletion returns.
			final ListRadioDialog mp=new ListRadioDialog(context);
			mp.show(getResources().getStringArray(R.array.cleancache), new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,final int arg2, long arg3) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							delete(arg2);
							mp.cancel();
							handler.sendEmptyMessage(CLEANCACHE);
						}
					}).start();
				}
			});
		} else if(v.getId() == R.id.about){
			startActivity(new Intent(context,SettingAboutActivity.class));
		} else if(v.getId() == R.id.loginout){
			//退出
			if (DeviceUtil.checkNet(context)) {
				ProgressDialogUtil.getIntence(context).onLoading(null);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// On success the stored user, the app database and the app list are reset
						// in that order before the handler is told; on failure only the message is
						// sent and the handler shows the error.
						loginoutOk = UserManager.loginOut(context);
						if (loginoutOk) {
							helper.cleanUser();
							new AppDBHelper(context).reset();
							SplashManager.getMyAppList(context);
						}
						handler.sendEmptyMessage(LOGINOUT);
					}
				}).start();
			}
		}
	}
	
	/**
	 * 删除缓存
	 */
	public void delete(int switchDay){
		// Maps the chosen index to the day count given to FileUtil.delete: 0→1, 1→7, 2→30, 3→365,
		// 4→0, and any other index keeps the default 1; for example, index 2 passes 30.
		int days=1;
		switch (switchDay) {
			case 0:
				days=1;
				break;
			case 1:
				days=7;
				break;
			case 2:
				days=30;
				break;
			case 3:
				days=365;
				break;
			case 4:
				days=0;
				break;
		}
		FileUtil.delete(days);
	}
}
