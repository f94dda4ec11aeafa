/*
 * Base for list adapters that show network images through the shared Universal Image Loader
 * instance. A subclass calls init once to build the display options, then calls loadImage from its
 * row code. Every adapter instance shares one static record of image addresses already shown, so
 * each address fades in only once across all lists.
 */
package com.dk.mp.core.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 带网络图片的列表适配器基类：子类在构造时调用 init 设默认图，getView 里用 loadImage 加载。
 */
public abstract class ImageAdapter extends BaseAdapter {
	private DisplayImageOptions options;
	private AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * 加载中、地址为空和加载失败都显示 defaultDrawable，图片缓存在内存和磁盘。
	 */
	protected void init(int defaultDrawable) {
		options = new DisplayImageOptions.Builder().showImageOnLoading(defaultDrawable)
				.showImageForEmptyUri(defaultDrawable).showImageOnFail(defaultDrawable)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
	}

	protected void loadImage(ImageView imageView, String url) {
		// init must run before this, since options is only set there.
		ImageLoader.getInstance().displayImage(url, imageView, options, animateFirstListener);
	}

	/**
	 * 同一地址的图片只在第一次显示时淡入。
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * The list is static and synchronized, so all listeners share it and loader callbacks on
		 * other threads can add to it. It is never cleared, so it grows by one entry per distinct
		 * address.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap skips the fade and leaves the address unrecorded, so a later
			// successful load still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// The fade lasts 500 ms.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
