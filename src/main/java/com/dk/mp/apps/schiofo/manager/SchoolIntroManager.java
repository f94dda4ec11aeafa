/*
 * Static methods that refresh school introduction, history and department data from the network,
 * then read the stored copy back from the local database. Each call builds its own IntroHttpUtil
 * and IntroDBHelper from the given Context, so nothing is shared between calls. The network call
 * must finish before the read; queryDepartList skips the network and only filters department rows
 * already stored.
 */
package com.dk.mp.apps.schiofo.manager;

import android.content.Context;

import com.dk.mp.apps.schiofo.db.IntroDBHelper;
import com.dk.mp.apps.schiofo.entity.Depart;
import com.dk.mp.apps.schiofo.entity.History;
import com.dk.mp.apps.schiofo.entity.Introduction;
import com.dk.mp.apps.schiofo.http.IntroHttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园简介管理
 */
public class SchoolIntroManager {

    /**
     * 获取校园简介
     */
    public static Introduction getIntro(Context context){
        IntroHttpUtil httpUtil= new IntroHttpUtil(context);
        // Any return value of the refresh is ignored; the result always comes from the database
        // read below.
        httpUtil.initSchoolInfo();
        IntroDBHelper dbHelper=new IntroDBHelper(context);
        return dbHelper.getIntroduction();
    }

    /**
     * 获取发展历程
     */
    public static List<History> getHistory(Context context){
        List<History> list=new ArrayList<History>();
        IntroHttpUtil httpUtil= new IntroHttpUtil(context);
        // The list fetched from the network replaces the empty list, is written to the database,
        // and is then replaced again by what the database returns.
        list=httpUtil.initHistory();
        IntroDBHelper dbHelper=new IntroDBHelper(context);
        dbHelper.updateHistory(list);
        // A second helper instance is built for the read after the update.
        dbHelper=new IntroDBHelper(context);
        list=dbHelper.getHistory();
        return list;
    }

    /**
     * 获取院系信息
     */
    public static List<Depart> getDepartList(Context context){
        IntroHttpUtil httpUtil= new IntroHttpUtil(context);
        httpUtil.initDeparts();
        IntroDBHelper dbHelper=new IntroDBHelper(context);
        return dbHelper.getDepartList("");
    }

    public static List<Depart> queryDepartList(Context context,String keyStr){
        List<Depart> list=new ArrayList<>();
        IntroDBHelper dbHelper=new IntroDBHelper(context);
        // Reads stored rows only; keyStr is passed straight to the helper's filter.
        list=dbHelper.getDepartList(keyStr);
        return list;
    }

}
