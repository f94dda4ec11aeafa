/*
 * Fetches scenery categories and images from the server with GET requests and turns each item of
 * the response's "data" array into a Type or Image. Both public methods return an empty or partial
 * list instead of throwing: any exception is printed, and items parsed before it are kept. Images
 * pass through getImageByJSONObject, which returns null for an item it cannot parse, and getList
 * drops those items.
 */
package com.dk.mp.apps.schoolscenery.http;

import android.content.Context;

import com.dk.mp.apps.schoolscenery.entity.Image;
import com.dk.mp.apps.schoolscenery.entity.Type;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.util.http.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 校园风光HTTP请求
 */
public class SchSceneryHttpUtil {

    /**
     * 查询风光分类列表
     */
    public static List<Type> getTypeList(Context context) {
        List<Type> list = new ArrayList<Type>();
        try {
            // The path is relative; HttpClientUtil turns it into the full request.
            JSONObject jsonObject = HttpClientUtil.getJsonByGet(context,
                    "apps/schoolScenery/getTypeList");
            if (jsonObject != null) {
                // A response without a "data" array throws here, and the caught exception leaves
                // the list empty.
                JSONArray array = jsonObject.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject j = array.getJSONObject(i);
                    Type t = new Type();
                    t.setId(j.getString("id"));
                    t.setImage(j.getString("image"));
                    t.setName(j.getString("name"));
                    list.add(t);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * getString throws for a missing field, so any missing required field makes this return null
     * instead of a partial Image.
     */
    private static Image getImageByJSONObject(JSONObject imageObject) {
        try {
            Image image = new Image();
            image.setId(imageObject.getString("id"));
            image.setImage(imageObject.getString("image"));
            image.setName(StringUtils.checkEmpty(imageObject.getString("name")));
            image.setLatitude(imageObject.getString("latitude"));
            image.setLongitude(imageObject.getString("longitude"));
            image.setTime(imageObject.getString("time"));
            image.setIdType(imageObject.getString("type"));
            image.setUser(imageObject.getString("user"));
            // 未返回尺寸时使用500~999之间的随机值
            if (!imageObject.isNull("width")) {
                image.setWidth(imageObject.getInt("width"));
            } else {
                // Math.random() is in [0,1); for example 0.3 gives 150 after the cast and 650
                // after adding 500.
                image.setWidth((int) (Math.random() * 500) + 500);
            }
            if (!imageObject.isNull("height")) {
                image.setHeight(imageObject.getInt("height"));
            } else {
                image.setHeight((int) (Math.random() * 500) + 500);
            }
            return image;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据分类获取图片列表
     */
    public static List<Image> getList(Context context, String type) {
        List<Image> list = new ArrayList<Image>();
        try {
            JSONObject jsonObject = HttpClientUtil.getJsonByGet(context,
                    "apps/schoolScenery/getList?" + "&type=" + type);
            if (jsonObject != null) {
                JSONArray array = jsonObject.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject imageObject = array.getJSONObject(i);
                    Image image = getImageByJSONObject(imageObject);
                    // Null means the item could not be parsed; it is skipped so the other images
                    // still load.
                    if (image != null) {
                        list.add(image);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


}
