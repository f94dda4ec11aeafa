/*
 * Loads scenery image types and images from the server, caches them through SchSceneryDBHelper,
 * and returns lists to callers. getTypeList answers from the database after an optional network
 * refresh, while getList returns the fetched list directly.
 */
package com.dk.mp.apps.schoolscenery.manager;

import android.content.Context;

import com.dk.mp.apps.schoolscenery.db.SchSceneryDBHelper;
import com.dk.mp.apps.schoolscenery.entity.Image;
import com.dk.mp.apps.schoolscenery.entity.Type;
import com.dk.mp.apps.schoolscenery.http.SchSceneryHttpUtil;
import com.dk.mp.core.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class SchSceneryManager {
	
	public static List<Type> getTypeList(Context context) {
		List<Type> types = new ArrayList<Type>();
		
		if(DeviceUtil.checkNet(context)){
			types = SchSceneryHttpUtil.getTypeList(context);//请求数据
			SchSceneryDBHelper writeHelper = new SchSceneryDBHelper(context);//打开数据库
			writeHelper.insertImgType(types);//将数据写入表
		}
		
		// Reading back from the database, rather than returning the fetched list, means an offline
		// call still gets the types already held in the database.
		SchSceneryDBHelper helper = new SchSceneryDBHelper(context);
		types = helper.getImageTypeList();//获取类型列表
		
		return types;
	}

	
	public static List<Image> getList(Context context, String type) {
		List<Image> temp = SchSceneryHttpUtil.getList(context, type);
		SchSceneryDBHelper dbHelper = new SchSceneryDBHelper(context);
		dbHelper.insertImg(temp);
		
		return temp;
	}
}
