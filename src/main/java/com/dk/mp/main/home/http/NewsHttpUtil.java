/*
 * Fetches news from the server with GET requests and turns the JSON found under jsonp.data into
 * News objects. getNewsDetail reads one object, while getUpdateNewsList reads a page holding
 * totalPages and a list array. Both share getNewsByJSONObject, which returns null for any entry
 * that lacks a required field.
 */
package com.dk.mp.main.home.http;

import android.content.Context;

import com.dk.mp.apps.news.entity.News;
import com.dk.mp.core.entity.PageMsg;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.util.http.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsHttpUtil {

    public static News getNewsDetail(Context context, String idNews) {
        News news = null;
        try {
            // idNews is put into the query string as given, with no encoding; a null response or a
            // parse error yields null.
            JSONObject jsonObj = HttpClientUtil.getJsonByGet(context, "home/newsService/newsDetail?idNews=" + idNews);
            if (null != jsonObj) {
                Logger.info(jsonObj.toString());
                JSONObject jsonpObj = jsonObj.getJSONObject("jsonp");
                JSONObject resultObj = jsonpObj.getJSONObject("data");
                news = getNewsByJSONObject(resultObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return news;
    }

    public static PageMsg getUpdateNewsList(Context context, String firstTime) {
        PageMsg pageMsg = new PageMsg();
        List<News> list = new ArrayList<News>();
        try {
            Logger.info("home/newsService/updateList?firstTime=" + firstTime);
            JSONObject jsonObj = HttpClientUtil.getJsonByGet(context, "home/newsService/updateList?firstTime="
                    + firstTime + "&type=");
            if (null != jsonObj) {
                JSONObject jsonpObj = jsonObj.getJSONObject("jsonp");
                JSONObject resultObj = jsonpObj.getJSONObject("data");
                pageMsg.setTotalPages(resultObj.getLong("totalPages"));
                JSONArray listObj = resultObj.getJSONArray("list");

                for (int i = 0; i < listObj.length(); i++) {
                    JSONObject listMsgObj = listObj.getJSONObject(i);

                    News news = getNewsByJSONObject(listMsgObj);

                    // Entries that fail to parse are dropped rather than ending the loop, so the
                    // list can be shorter than the server's array.
                    if (news != null) {
                        list.add(news);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        pageMsg.setList(list);

        return pageMsg;
    }

    private static News getNewsByJSONObject(JSONObject resultObj) {

        News news = new News();
        try {
            news.setId(resultObj.getString("id"));
            // getString throws when a key is absent, so every field read here is required. A
            // non-empty image gets &w=80&h=80 appended, for example pic?id=7 becomes
            // pic?id=7&w=80&h=80.
            if (StringUtils.isNotEmpty(resultObj.getString("image"))) {
                news.setIcon(resultObj.getString("image") + "&w=80&h=80");
            }
            news.setName(resultObj.getString("name"));
            news.setAuthor(resultObj.getString("author"));
            news.setPublishTime(resultObj.getString("publishTime"));
            news.setContent(resultObj.getString("content"));
            news.setDesc(resultObj.getString("desc"));
            news.setType(resultObj.getString("type"));
            news.setUrl(resultObj.getString("url"));
            news.setLoadTime(resultObj.getString("loadTime"));
        } catch (Exception e) {
            e.printStackTrace();
            // Any missing field discards the whole item, so callers get null and must check for
            // it.
            news = null;
        }
        return news;
    }

}
