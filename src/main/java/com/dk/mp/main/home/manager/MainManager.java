/*
 * Fetches home carousel items. initList pulls the list from the server and writes it to the local
 * database. getSlideDetail reads one item locally and goes to the server only when the local
 * content is empty and a network is available.
 */
package com.dk.mp.main.home.manager;

import android.content.Context;

import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.Manager;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.main.home.db.SlideDBHelper;
import com.dk.mp.main.home.entity.SlideNews;
import com.dk.mp.main.home.http.SlideHttpUtil;

import java.util.List;

/**
 * 首页轮播图
 */
public class MainManager extends Manager {

	/**
	 * 从服务器获取轮播图列表并保存到本地
	 * @param context
	 * @param width 图片宽度
	 * @return 服务器返回的列表，失败时为null
	 */
	public List<SlideNews> initList(Context context, int width) {
		List<SlideNews> list = SlideHttpUtil.getList(context, width);
		// A null list from the server skips the database write and is returned to the caller
		// unchanged.
		if (list != null) {
			Logger.info("initList slide:" + list.size());
			SlideDBHelper helper = new SlideDBHelper(context);
			helper.insertTable(list);
		}
		return list;
	}

	/**
	 * 获取轮播图详细内容，先查本地，本地无内容则请求服务器
	 */
	public static SlideNews getSlideDetail(Context context, String id) {
		SlideDBHelper dbHelper = new SlideDBHelper(context);
		SlideNews slideNews = dbHelper.getDetailById(id);
		//本地无内容时去服务器取
		if (!StringUtils.isNotEmpty(slideNews.getContent()) && DeviceUtil.checkNet(context)) {
			Logger.info("SlideDetail from server");
			SlideNews temp = SlideHttpUtil.getDetail(context, id);
			if (temp != null) {
				//保存到本地
				SlideDBHelper helper = new SlideDBHelper(context);
				helper.updateSlide(temp);
				slideNews = temp;
			}
		}
		//无内容视为无数据
		if (!StringUtils.isNotEmpty(slideNews.getContent())) {
			// Returns null rather than an item with empty content, so callers only receive details
			// they can show.
			slideNews = null;
		}
		return slideNews;
	}
}
