/*
 * Fetches phone-book data from the server as JSON and turns each element of the response's data
 * array into a PhoneNum holding id, name, tel and time. Each request goes through
 * HttpClientUtil.getJsonByGet with a relative path whose parameters are appended as plain text.
 * Failures are printed instead of thrown, and the caller gets the entries parsed so far or a count
 * of zero. The group variant of getList also stores what it fetched through a new
 * YellowPageDBHelper, while getGroupList builds fixed groups without any request.
 */
package com.dk.mp.apps.yellowpage.http;

import android.content.Context;

import com.dk.mp.apps.yellowpage.db.YellowPageDBHelper;
import com.dk.mp.apps.yellowpage.entity.Group;
import com.dk.mp.apps.yellowpage.entity.PhoneNum;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.http.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YellowPageHttpUtil {

    /**
     * 更新-》按时间戳time查询数据
     */
    public static List<PhoneNum> updateList(Context context, String time) {
        List<PhoneNum> list = new ArrayList<PhoneNum>();
        try {
            // A time of null is appended as the text "null".
            JSONObject json = HttpClientUtil.getJsonByGet(context, "apps/yellowpage/updateList?time=" + time);
            if (json != null) {
                Logger.info("------------------" + json.toString());
                // Android's getJSONArray throws when data is missing or not an array, which lands
                // in the catch and leaves the list empty.
                JSONArray data = json.getJSONArray("data");
                if (data != null) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject j = data.getJSONObject(i);
                        PhoneNum phoneNum = new PhoneNum();
                        // getString throws if an element lacks a key, and the list returned then
                        // holds only the elements before it.
                        phoneNum.setId(j.getString("id"));
                        phoneNum.setName(j.getString("name"));
                        phoneNum.setNum(j.getString("tel"));
                        phoneNum.setTime(j.getString("time"));
                        list.add(phoneNum);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取条数
     */
    public static int getCount(Context context, String time) {
        int count = 0;
        try {
            JSONObject json = HttpClientUtil.getJsonByGet(context, "apps/yellowpage/getCount?firstTime=" + time);
            if (json != null) {
                count = json.getInt("data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 按时间戳time查询size条数据
     */
    public static List<PhoneNum> getList(Context context, String time, int size) {
        List<PhoneNum> list = new ArrayList<PhoneNum>();
        try {
            // For example, time "0" and size 20 give the path
            // apps/yellowpage/getList?time=0&size=20.
            JSONObject json = HttpClientUtil.getJsonByGet(context, "apps/yellowpage/getList?time=" + time + "&size=" + size);
            if (json != null) {
                Logger.info("------------------" + json.toString());
                JSONArray data = json.getJSONArray("data");
                if (data != null) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject j = data.getJSONObject(i);
                        PhoneNum phoneNum = new PhoneNum();
                        phoneNum.setId(j.getString("id"));
                        phoneNum.setName(j.getString("name"));
                        phoneNum.setNum(j.getString("tel"));
                        phoneNum.setTime(j.getString("time"));
                        list.add(phoneNum);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 生成固定的示例分组数据
     */
    public static List<Group> getGroupList(Context context) {
        // No request is made: the loop yields ten groups, id0 to id9, named 部门0 to 部门9.
        List<Group> list = new ArrayList<Group>();
        for (int i = 0; i < 10; i++) {
            Group g = new Group();
            g.setId("id" + i);
            g.setName("部门" + i);
            list.add(g);
        }
        return list;
    }

    public static List<PhoneNum> getList(Context context, String idGroup) {
        List<PhoneNum> list = new ArrayList<PhoneNum>();
        try {
            // Every number of the group idGroup (time=0, size=1000), stored locally under that group.
            JSONObject json = HttpClientUtil.getJsonByGet(context, "apps/yellowpage/getList?time=0&size=1000&idGroup=" + idGroup);
            if (json != null) {
                Logger.info("------------------" + json.toString());
                JSONArray data = json.getJSONArray("data");
                if (data != null) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject j = data.getJSONObject(i);
                        PhoneNum phoneNum = new PhoneNum();
                        phoneNum.setId(j.getString("id"));
                        phoneNum.setName(j.getString("name"));
                        phoneNum.setNum(j.getString("tel"));
                        phoneNum.setTime(j.getString("time"));
                        list.add(phoneNum);
                    }
                    // A new helper is needed because insertList closes its connection. This runs
                    // only after the whole array has parsed, so a parse failure partway returns
                    // the partial list and stores nothing.
                    YellowPageDBHelper db = new YellowPageDBHelper(context);
                    db.insertList(idGroup, list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Searches by key across the server's data with no group parameter, unlike the local query,
     * which is limited to one group.
     */
    public static List<PhoneNum> query(Context context, String key) {
        List<PhoneNum> list = new ArrayList<PhoneNum>();
        try {
            // The key is sent unencoded.
            JSONObject json = HttpClientUtil.getJsonByGet(context, "apps/yellowpage/query?key=" + key);
            if (json != null) {
                Logger.info("------------------" + json.toString());
                JSONArray data = json.getJSONArray("data");
                if (data != null) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject j = data.getJSONObject(i);
                        PhoneNum phoneNum = new PhoneNum();
                        phoneNum.setId(j.getString("id"));
                        phoneNum.setName(j.getString("name"));
                        phoneNum.setNum(j.getString("tel"));
                        phoneNum.setTime(j.getString("time"));
                        list.add(phoneNum);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
