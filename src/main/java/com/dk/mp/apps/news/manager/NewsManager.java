/*
 * Keeps a local news database in step with the server and serves news lists, types and details
 * from it. The server is asked only when DeviceUtil or the inherited checkNet reports a network.
 * Lists come in pages of twenty: a page is read from the database first and, if short, topped up
 * by a server request keyed on the load time of the last cached item, and the fetched rows are
 * also inserted. Details are read locally and fetched only when the stored content is empty. Two
 * methods start background threads that pre-fetch details or cache images and return nothing to
 * the caller.
 */
package com.dk.mp.apps.news.manager;

import android.content.Context;

import com.dk.mp.apps.news.db.NewsDBHelper;
import com.dk.mp.apps.news.entity.News;
import com.dk.mp.apps.news.entity.Type;
import com.dk.mp.apps.news.http.NewsHttpUtil;
import com.dk.mp.core.entity.PageMsg;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.ImageUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.Manager;
import com.dk.mp.core.util.StringUtils;

import java.util.List;

public class NewsManager extends Manager{


	/**
	 * 新闻列表，内容
	 */
	public static List<News> initNewsList(Context context){
		List<News> list = null;
		if (DeviceUtil.checkNet(context)) {
			NewsDBHelper helper = new NewsDBHelper(context);
			// The value from getLast is sent as the time argument of the update request. With or
			// without a network, the list returned is read back from the database below.
			String time = helper.getLast();
			PageMsg p = NewsHttpUtil.getUpdateNewsList(context, time);
			Logger.info("p.getList()"+p.getList().size());
			helper.insertTable(p.getList());
		}
		NewsDBHelper helper = new NewsDBHelper(context);
		list = helper.getNewsList();
		return list;
	}
	
	/**
	 * 获取新闻类型
	 */
	public static List<Type> getType(Context context){
		NewsDBHelper dbHelper = new NewsDBHelper(context);
		List<Type> list = dbHelper.getNewsTypeList();
		Logger.info("getType list.size() db:"+list.size());
		if(DeviceUtil.checkNet(context)){
			List<Type> temp=NewsHttpUtil.getTypeList(context);
			Logger.info("getType temp.size() server:"+temp.size());
			//更新数据初始化数据库
			// A failed request returns no types, and then the cached ones are kept.
			if(temp.size() > 0){
				list = temp;
			}
			NewsDBHelper helper = new NewsDBHelper(context);
			// The server list is written to the database even when it is empty.
			helper.insertTypeTable(temp);
		}
		return list;
	}
	
	/**
	 * 获取新闻第一页数据，若网络不通则返回本地数据，若有网络则根据本地数据中最后一条数据的时间加载更多数据追加到第一页
	 * @return
	 */
	public List<News> getFirstPage(Context context,String typeId){
		NewsDBHelper dbHelper = new NewsDBHelper(context);
		List<News> dbList = dbHelper.getNewsList(typeId,null);
		Logger.info("db:"+dbList.size());
		// Example: 12 cached items lead to a request for 20-12=8 more, after the load time of the
		// 12th item. With 20 or more cached items the network is not used.
		if(dbList.size()<20){
			if(checkNet(context)){
				String loadTime=null;
				// With no cached items loadTime stays null and is passed to the request as null.
				if(dbList.size()>0){
					loadTime=dbList.get(dbList.size()-1).getLoadTime();
				}
				List<News> temp=NewsHttpUtil.getNewsList(context, typeId, loadTime, 20-dbList.size());
				Logger.info("server:"+temp.size());
				//更新数据初始化数据库
				NewsDBHelper helper = new NewsDBHelper(context);
				helper.insertTable(temp);
				dbList.addAll(temp);
			}
		}
		return dbList;
	}
	
	/**
	 * 更新某类新闻列表
	 * @param type
	 * @param loadTime
	 */
	public PageMsg updateNewsList(Context context,String type,String loadTime){
		Logger.info("updateNewsList :"+type+"  "+loadTime);
		NewsDBHelper helper = new NewsDBHelper(context);
		PageMsg P = NewsHttpUtil.getUpdateNewsList(context, type, loadTime);
		//删除该类别数据
		if(P.getTotalPages()>1){
			helper.delete(type);
			helper = new NewsDBHelper(context);
		}
		helper.insertTable(P.getList());
		Logger.info("updateNewsList :"+P.getList().size());
		return P;
	}
	
	/**
	 * 将listView滑动到底部时，继续获取新闻列表
	 * @param context
	 * @param typeId
	 * @param loadTime 在list中离底部最近的数据时间
	 * @return List<News>
	 */
	public List<News> nextPageNewsList(Context context,String typeId,String loadTime){
		Logger.info("nextPageNewsList :"+typeId+"  "+loadTime);
		NewsDBHelper dbHelper = new NewsDBHelper(context);
		List<News> dbList = dbHelper.getNewsList(typeId,loadTime);
		// Only the shortfall below 20 rows from the database query is requested from the server,
		// starting at the given loadTime.
		if(dbList.size()<20){
			//如果网络可访问请求数据
			if(checkNet(context)){
				List<News> temp=NewsHttpUtil.getNewsList(context, typeId, loadTime, 20-dbList.size());
				//更新数据初始化数据库
				NewsDBHelper helper = new NewsDBHelper(context);
				helper.insertTable(temp);
				dbList.addAll(temp);
			}
		}
		Logger.info("nextPageNewsList :"+dbList.size());
		return dbList;
	}

	/**
	 * 获取新闻详细内容，先查本地，本地没有则请求服务器
	 */
	public static News getNewsDetail(Context context,String nid){
		News news = null;
		NewsDBHelper dbHelper = new NewsDBHelper(context);
		news = dbHelper.getNewsById(nid);
		//本地不存在或无内容时去服务器取
		if(!StringUtils.isNotEmpty(news.getContent()) && DeviceUtil.checkNet(context)){
			Logger.info("NewsDetail from server");
			news = NewsHttpUtil.getNewsDetail(context,nid);
			if(news != null){
				//保存到本地
				NewsDBHelper newsDBHelper = new NewsDBHelper(context);
				newsDBHelper.updateNews(news);
			}
		}
		//过滤无效数据
		if(news != null){
			// A missing author or publish time becomes an empty string. A record still without
			// content is returned as null, so for callers null means no detail.
			news.setAuthor(StringUtils.isNotEmpty(news.getAuthor())?news.getAuthor():"");
			news.setPublishTime(StringUtils.isNotEmpty(news.getPublishTime())?news.getPublishTime():"");
			if(!StringUtils.isNotEmpty(news.getContent())){
				news = null;
			}
		}
		return news;
	}

	public void aotuGetNewsDetail(final Context context,final List<News> list){
		new Thread(){
			@Override
			public void run(){
				//保存到本地
				NewsDBHelper newdDbHelper = new NewsDBHelper(context);
				// Each item's detail is fetched and stored one after another on a single thread,
				// and nothing is reported back when the loop ends.
				for(int i=0;i<list.size();i++){
					News news = NewsHttpUtil.getNewsDetail(context,list.get(i).getId());
					newdDbHelper.updateNews(news);
				}
			}
		}.start();
	}
	
	/**
	 * 后台下载并缓存图片
	 * @param imgList  图片地址集合
	 */
	public void saveNetImage(final List<String> imgList){
		new Thread(){
			@Override
			public void run(){
				for(int i=0;i<imgList.size();i++){
					// Each download has its own try, so one failing address does not stop the
					// rest.
					try{
						ImageUtil.downloadCache(imgList.get(i));
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
}
