/*
 * Wraps the server calls for login, profile lookup, logout, profile editing and session checking
 * through HttpClientUtil. Each response is read as a "jsonp" envelope in which a "code" of 200
 * means success. Failures come back as return values, not exceptions: an error string, null or
 * false. Login also stores the session id and the whole raw response in
 * CoreSharedPreferencesHelper. UserInfoActivity later reads that response under "user_info".
 */
package com.dk.mp.core.activity.user;

import android.content.Context;

import com.dk.mp.core.R;
import com.dk.mp.core.entity.Login;
import com.dk.mp.core.entity.Result;
import com.dk.mp.core.entity.User;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.http.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户相关的http操作
 */
public class UserHttpUtil {
	
    /**
     * 登录
     */
    public static Login login(Context context,String uid, String pws) {
        // Starts with no error; callers treat a null or empty error as success.
        Login login = new Login();
        try {
            Map<String,String> params = new HashMap<String,String>();
            params.put("user", uid);
            params.put("psw", pws);
            // Posts the id and password as the "user" and "psw" form parameters to the "login"
            // endpoint.
            Result result = HttpClientUtil.httpPost(context, "login", params);

            if (result.getJson() != null) {
                JSONObject jsonp = result.getJson().getJSONObject("jsonp");
                // A non-200 code gives login_error; a response with no JSON gives server_fail.
                if(jsonp.getInt("code")==200){
                	User user = new User();
                	
                	user.setIdUser(uid);
                	user.setPsw(pws);
                	user.setPhoto("");
                    // Only the display name is taken from "data"; the photo is set to an empty
                    // string.
                    user.setNameUser(jsonp.getJSONObject("data").getString("userName"));
                    login.setUser(user);
                    // On success the server returns the session id in the "msg" field.
                    String idSession = jsonp.getString("msg");
                    CoreSharedPreferencesHelper helper = new CoreSharedPreferencesHelper(
                            context);
                    helper.setIdSession(idSession);
                    //缓存用户信息
                    helper.setValue("user_info", result.getJson().toString());
                }else{
                	login.setError(context.getResources().getString(R.string.login_error));
                }
            } else {
                login.setError(context.getResources().getString(R.string.server_fail));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a missing JSON key, is reported as server_fail rather than
            // login_error.
            login.setError(context.getResources().getString(R.string.server_fail));
        }
        Logger.info("==============================="+login.getError());
        return login;
    }
    
    /**
     * 获取个人信息
     */
    public static User getUser(Context context,String idUser){
    	// Stays null unless the request succeeds with code 200 and every field parses.
    	User user = null;
    	try{
    		// The id is appended to the query string without encoding.
    		JSONObject json = HttpClientUtil.getJsonByGet(context, "home/homeService/getUser?idUser="+idUser);
    		Logger.info("getUser " + json.toString());
            if (json != null) {
            	JSONObject jsonp = json.getJSONObject("jsonp");
            	if (jsonp.getInt("code") == 200) {
            		user = new User();
            		Logger.info("login   ok ");
                    JSONObject data = jsonp.getJSONObject("data");
                    // Replaces the blank User with the parsed one; UserManager.getUser returns
                    // null when any expected key is missing.
                    user = UserManager.getUser(data);
            	}
            }
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        return user;
    }
    /**
     * 退出登录
     */
    public static boolean loginOut(Context context){
    	// True only when the logout response carries code 200.
    	boolean flag = false;
    	try{
    		JSONObject json = HttpClientUtil.getJsonByGet(context, "logout");
    		// Cookies are cleared as soon as the request returns, before the result is checked.
    		HttpClientUtil.clearCookies();
    		Logger.info("loginOut    " + json.toString());
            if (json != null) {
            	JSONObject jsonp = json.getJSONObject("jsonp");
            	if (jsonp.getInt("code") == 200) {
            		flag = true;
            	}
            }
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        return flag;
    }
    
    /**
     * 修改个人信息
     */
    public static String modifyUser(Context context,User user){
    	// Returns null on success, the server's "msg" on a non-200 code, and this default text
    	// when there is no JSON or an exception occurs.
    	String error = "修改失败";
    	
		Map<String, String> params = new HashMap<String, String>();
		// Only the photo id, email and mobile are sent; other User fields are not updated.
		params.put("id_photo", user.getPhoto());
		params.put("email", user.getEmail());
		params.put("mobile", user.getMobile());
		
		try{
	    	JSONObject json = HttpClientUtil.getJsonByPost(context, "home/homeService/modifyUser",params);
	        if (json != null) {
	        	JSONObject jsonp = json.getJSONObject("jsonp");
	        	if (jsonp.getInt("code") == 200) {
	        		error = null;
	        	}else{
	        		error = json.getJSONObject("jsonp").getString("msg");
	        	}
	        }
		}catch(Exception e){
			e.printStackTrace();
		}
    	
    	return error;
    }
    
    /**
     * Sends an empty POST and returns true only when the envelope's "data" boolean is true; a null
     * response or any exception gives false.
     */
    public static boolean checkLogin(Context context){
    	boolean result = false;
		try {
			Map<String, String> params = new HashMap<String, String>();
			JSONObject json = HttpClientUtil.getJsonByPost(context,"/home/homeService/checkLogin", params);
			if (json != null) {
				Logger.info(""+json.getJSONObject("jsonp").getBoolean("data"));
				if(json.getJSONObject("jsonp").getBoolean("data")){
					result = true;
				}else{
					result=false;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
    }
}
