/*
 * Adds local state on top of UserHttpUtil. A successful login saves the credentials and marks
 * MpApplication as logged in, and a successful logout clears that flag. autoLogin replays the
 * saved credentials through the same login path. The class also converts a profile JSON object
 * into a User, which both the server lookup and the cached-profile screen use.
 */
package com.dk.mp.core.activity.user;

import android.app.Activity;
import android.content.Context;

import com.dk.mp.core.R;
import com.dk.mp.core.entity.Login;
import com.dk.mp.core.entity.LoginMsg;
import com.dk.mp.core.entity.MpApplication;
import com.dk.mp.core.entity.User;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;

import org.json.JSONObject;

/**
 * 用户管理
 */
public class UserManager {



    /**
     * 是否登录
     */
    public static boolean checkLogin(Context context) {

        // Relies only on the server's session check; the application's login flag is not
        // consulted.
        return UserHttpUtil.checkLogin(context);
    }

    /**
     * 自动登录
     */
    public static Login autoLogin(Activity context) {
        // With no saved credentials the result carries login_error; an exception gives
        // loginauto_fail instead.
        Login login = new Login();
        try {
            CoreSharedPreferencesHelper helper = new CoreSharedPreferencesHelper(context);
            LoginMsg loginMsg = helper.getLoginMsg();

            if (loginMsg != null) {
                login = login(context, loginMsg.getUid(), loginMsg.getPsw());
            } else {
                login.setError(context.getResources().getString(R.string.login_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            login.setError(context.getResources().getString(R.string.loginauto_fail));
        }
        Logger.info("autoLogin  errormsg===================" + login.getError());
        return login;
    }

    /**
     * 登录
     */
    public static Login login(Activity context, String userName, String pws) {
        Login login = UserHttpUtil.login(context, userName, pws);
        // A null error means success; the saved credentials then prefill LoginActivity and feed
        // later autoLogin calls.
        if (login.getError() == null) {
            CoreSharedPreferencesHelper helper = new CoreSharedPreferencesHelper(context);
            try {
                helper.setLoginMsg(userName, pws);
                MpApplication.instance.setLogin(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Sets the flag again through the application of the given context; this still runs when
        // saving the credentials above threw an exception.
        if (login.getError() == null) {
            MpApplication app = (MpApplication) context.getApplication();
            app.setLogin(true);
        }
        return login;
    }

    public static User getUser(Context context,String idUser) {
        return UserHttpUtil.getUser(context,idUser);
    }
    
    /**
     * 退出登录
     */
    public static boolean loginOut(Activity context){
    	// The local flag is cleared only when the server confirms logout, so a failed request
    	// leaves the app marked as logged in.
    	boolean flag = UserHttpUtil.loginOut(context);
    	if(flag){
    		((MpApplication)context.getApplication()).setLogin(false);
    	}
    	return flag;
    }
    
    /**
     * Returns null if any of the keys userId, userName, email, mobileNum, departMent, className or
     * specialtyName is missing; photo and city are always set to empty strings.
     */
    public static User getUser(JSONObject json){
    	User user = new User();
    	try{
    		user.setIdUser(json.getString("userId"));
    		user.setNameUser(json.getString("userName"));
    		user.setPhoto("");
    		user.setCity("");
    		user.setEmail(json.getString("email"));
    		user.setMobile(json.getString("mobileNum"));
    		// Only the department, class and specialty values pass through checkEmpty; the email
    		// and mobile are stored as received.
    		user.setXueyuan(StringUtils.checkEmpty(json.getString("departMent")));
    		user.setBanji(StringUtils.checkEmpty(json.getString("className")));
    		user.setZhuanye(StringUtils.checkEmpty(json.getString("specialtyName")));
    	}catch(Exception e){
    		e.printStackTrace();
    		user = null;
    	}
    	
    	return user;
    }
}
