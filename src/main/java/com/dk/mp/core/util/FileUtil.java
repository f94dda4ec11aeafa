package com.dk.mp.core.util;

import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件工具
 */
public class FileUtil {
	private static final String BASEPATH = Environment.getExternalStorageDirectory().getPath() + "/mp/";

	/**
	 * 地址转为可用的文件名
	 * @param url 地址
	 * @return 文件名
	 */
	public static String filterPath(String url) {
		return url.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	/**
	 * 清除缓存(图片缓存,保存的图片,下载的安装包)
	 * @param days 清除多少天前的文件,0为全部
	 */
	public static void delete(int days) {
		long time = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
		deleteFiles(ImageLoader.getInstance().getDiskCache().getDirectory(), days, time);
		deleteFiles(new File(ImageUtil.BASEPICPATH), days, time);
		deleteFiles(new File(CoreConstants.DOWNLOADPATH), days, time);
	}

	private static void deleteFiles(File dir, int days, long time) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteFiles(f, days, time);
			} else if (days == 0 || f.lastModified() < time) {
				f.delete();
			}
		}
	}

	/**
	 * 下载安装包
	 * @param url 下载地址
	 * @param path 保存路径
	 * @return 下载成功返回true
	 * @throws IOException
	 */
	public static boolean downApk(String url, String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(60000);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return false;
		}
		File file = new File(path);
		file.getParentFile().mkdirs();
		InputStream in = conn.getInputStream();
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] b = new byte[1024];
			int len;
			while ((len = in.read(b)) != -1) {
				out.write(b, 0, len);
			}
		} finally {
			in.close();
			out.close();
			conn.disconnect();
		}
		return true;
	}

	/**
	 * 保存文本文件
	 * @param name 文件名
	 * @param content 内容
	 */
	public static void saveFile(String name, String content) {
		try {
			File dir = new File(BASEPATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(new File(dir, name)), "UTF-8");
			out.write(content);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
