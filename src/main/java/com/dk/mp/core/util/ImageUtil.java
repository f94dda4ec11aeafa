package com.dk.mp.core.util;

import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具
 */
public class ImageUtil {

	/**
	 * 图片保存目录
	 */
	public static String BASEPICPATH = Environment.getExternalStorageDirectory().getPath() + "/mp/pic/";

	/**
	 * 取已缓存图片的本地路径
	 * @param context
	 * @param url 图片地址
	 * @return 本地路径,未缓存时为null
	 */
	public static String getImagePath(Context context, String url) {
		File f = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
		if (f == null) {
			return null;
		}
		return f.getPath();
	}

	/**
	 * 下载图片到缓存,已缓存的不再下载
	 * @param url 图片地址
	 * @throws IOException
	 */
	public static void downloadCache(String url) throws IOException {
		if (DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache()) != null) {
			return;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(60000);
		InputStream in = conn.getInputStream();
		try {
			ImageLoader.getInstance().getDiskCache().save(url, in, null);
		} finally {
			in.close();
			conn.disconnect();
		}
	}

	/**
	 * 保存图片到图片目录
	 * @param url 图片地址
	 * @param fileName 文件名(不含扩展名)
	 * @throws IOException
	 */
	public static void saveImage(String url, String fileName) throws IOException {
		downloadCache(url);
		File cache = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
		File dir = new File(BASEPICPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		InputStream in = new FileInputStream(cache);
		FileOutputStream out = new FileOutputStream(new File(dir, fileName + ".jpg"));
		try {
			byte[] b = new byte[1024];
			int len;
			while ((len = in.read(b)) != -1) {
				out.write(b, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * 显示网络图片
	 * @param context
	 * @param view 图片控件
	 * @param url 图片地址
	 * @param loadingRes 加载中图片
	 * @param failRes 失败图片
	 */
	public static void setImageView(Context context, ImageView view, String url, int loadingRes, int failRes) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingRes)
				.showImageForEmptyUri(failRes)
				.showImageOnFail(failRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoader.getInstance().displayImage(url, view, options);
	}

	/**
	 * 按名称取图片资源
	 * @param context
	 * @param name 图片名称
	 * @return 资源id,没有时为默认图标app_defualt
	 */
	public static int getResource(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		if (id == 0) {
			id = context.getResources().getIdentifier("app_defualt", "drawable", context.getPackageName());
		}
		return id;
	}
}
