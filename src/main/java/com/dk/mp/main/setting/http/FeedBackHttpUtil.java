package com.dk.mp.main.setting.http;

import android.content.Context;

import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.http.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedBackHttpUtil {
    public static String sendFeedBack(Context context, String tips) {
        String flag = null;

        Map<String, String> post = new HashMap<>();
        post.put("content", tips);
        post.put("versionNum", DeviceUtil.getVersionName(context));
        try {
            final JSONObject json = HttpClientUtil.getJsonByPost(context, "feedback/", post);
            if (json != null && 200 != json.getJSONObject("jsonp").getInt("code")) {
                // 失败
                flag = json.getJSONObject("jsonp").getString("msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
            flag = "反馈信息提交失败！";
        }
        return flag;
    }
}
