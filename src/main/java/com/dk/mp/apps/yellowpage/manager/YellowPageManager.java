/*
 * Keeps a local phone-number store in step with the server and serves pages of numbers from it.
 * updateList asks the server how many entries changed since the newest local timestamp.
 * getPhoneNumList reads a page from the database and fetches the shortfall over the network when
 * fewer than twenty rows are local.
 */
package com.dk.mp.apps.yellowpage.manager;

import android.content.Context;

import com.dk.mp.apps.yellowpage.db.YellowPageDBHelper;
import com.dk.mp.apps.yellowpage.entity.PhoneNum;
import com.dk.mp.apps.yellowpage.http.YellowPageHttpUtil;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;

import java.util.List;

public class YellowPageManager {
	/**
	 * 更新号码簿列表
	 */
	public void updateList(Context context){

		if(DeviceUtil.checkNet(context)){
			YellowPageDBHelper db=new YellowPageDBHelper(context);
			
			String last="";
			last=db.getLast();
			int count=YellowPageHttpUtil.getCount(context,last);
			Logger.info("initPhoneNumList------------size-"+count);
			
			// When twenty or more entries changed since the last local timestamp, the local table
			// is cleared rather than merged.
			if(count>=20){
				db.delete();
			}else{
				Logger.info("initPhoneNumList-------------"+last);
				List<PhoneNum> list=YellowPageHttpUtil.updateList(context,last);
				Logger.info("initPhoneNumList-------------"+list.size());
				if(list.size()>0){
				}
			}
		}
	}
	
	/**
	 * 增加号码簿列表
	 */
	public List<PhoneNum> getPhoneNumList(Context context,String time){

		YellowPageDBHelper db=new YellowPageDBHelper(context);
		List<PhoneNum> list=db.getList(time);
		Logger.info("list:"+list.size());
		if(list.size()<20){
			if(DeviceUtil.checkNet(context)){
				String idGroup=time;
				// Resume after the last local row's time. For example, with 15 local rows, 5 more
				// are requested starting from row 15's time; with no rows, the caller's time is
				// used. idGroup keeps the original time as the insert key.
				time=list.size()>0?list.get(list.size()-1).getTime():time;
				List<PhoneNum> list2=YellowPageHttpUtil.getList(context,time,20-list.size());
				db=new YellowPageDBHelper(context);
				db.insertList(idGroup,list2);
				list.addAll(list2);
			}
		}
		return list;
	}
}
