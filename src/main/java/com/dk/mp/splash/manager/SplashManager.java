/*
 * Prepares data at app startup: static helpers log in automatically, replace the stored app list,
 * load slides and news through other managers, and ask the server whether a newer release exists.
 * The version lookup turns the server's JSON into a Version and sets its upgrade type to "0"
 * unless the server's code is newer. The instance overload maps that case, and a failed lookup, to
 * null.
 */
package com.dk.mp.splash.manager;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.dk.mp.apps.news.manager.NewsManager;
import com.dk.mp.core.activity.user.UserManager;
import com.dk.mp.core.app.App;
import com.dk.mp.core.app.AppDBHelper;
import com.dk.mp.core.app.AppHttpUtil;
import com.dk.mp.core.entity.Login;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.Manager;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.dk.mp.main.home.manager.MainManager;
import com.dk.mp.splash.entity.Version;

import java.util.List;

import org.json.JSONObject;

public class SplashManager extends Manager{
	//自动登录
	public static Login autoLogin(Activity activity) {
		return UserManager.autoLogin(activity);
	}
	
	
	/**
	 * 获取我的应用列表
	 * @param context
	 */
	public static void getMyAppList(Context context)
	{
		// Stored apps are cleared only when the download returned at least one app, so an empty
		// reply keeps the old entries before the insert.
		final List<App> list = AppHttpUtil.myAppList(context);
		if(list.size()>0){
			AppDBHelper appdb = new AppDBHelper(context);
			appdb.reset();
		}
		AppDBHelper appdb = new AppDBHelper(context);
		appdb.insertAppList(list);
		
	}


	/**
	 * 获取幻灯片列表
	 * @param context
	 */
	public static void getSlideList(Context context)
	{
		try {
			MainManager mainManager = new MainManager();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			// Slide width is a third of the display width, integer-divided: a 1080-pixel display
			// gives 360.
			int swidth = wm.getDefaultDisplay().getWidth() / 3;
			mainManager.initList(context,swidth);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	
	/**
	 * 获取新闻列表
	 * @param context
	 */
	public static void getNewsList(Context context)
	{
		try {
			NewsManager.initNewsList(context);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	/**
	 * check 是否需要版本更新
	 *
	 * @param c
	 *            context
	 * @return 需要更新时返回版本信息，否则返回 null
	 * */
	public Version checkVersion(Context c) {
		Version version = SplashManager.checkVersion(c,false);
		if (version == null) {
			return null;
		} else if ("0".equals(version
				.getTypeUpgrade())) {
			return null;
		} else {
			return version;
		}
	}

	
	/**
	 * 检查手机软件版本
	 * @param context 内容
	 */
	public static Version checkVersion(Context context, boolean showWarn) {
		try {
			Version version;

			if (DeviceUtil.checkNet(context)) {
				// The installed version code goes into the request path, and the platform is
				// passed as a query parameter.
				String url = "version/info/"+DeviceUtil.getVersionCode(context)+"?platformName=android";
				JSONObject jsonObject = HttpClientUtil.getJsonByGet(context,url);
				Logger.info("json:"+jsonObject);
				if (jsonObject != null) {
					version = new Version();
					JSONObject json = jsonObject.getJSONObject("jsonp").getJSONObject("data");
					version.setDescVersion(json.getString("message")); // 设置描述信息
					version.setUrlDownload(json.getString("updateAction")); // 下载地址
					version.setTypeUpgrade(json.getString("typeUpgrade")); // 是否更新
					version.setCodeVersion(json.getString("codeVersion"));//版本号
					version.setNameVersion(json.getString("nameVersion"));//版本名称
					// Forces "0" when the server's code is not newer: server 12 against installed
					// 12 gives "0", which the instance overload discards.
					if(Integer.parseInt(json.getString("codeVersion"))<=DeviceUtil.getVersionCode(context)){
						version.setTypeUpgrade("0");//是否更新版本
					}
				} else {
					version = null;
				}
			} else {
				version = null;
			}
			return version;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
