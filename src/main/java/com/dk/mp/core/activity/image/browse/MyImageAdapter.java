/*
 * Pager adapter for an image viewer. Each page is a new ImageView created on demand and filled
 * from the list's address at that position through the shared image loader, with memory and disk
 * caching. The view is removed from the container when the pager drops the page.
 */
package com.dk.mp.core.activity.image.browse;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片浏览的ViewPager适配器，每页一张网络图片
 */
public class MyImageAdapter extends PagerAdapter {
	private Context context;
	private List<String> list;
	private DisplayImageOptions options;

	public MyImageAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so an identity comparison
		// is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ImageLoader.getInstance().displayImage(list.get(position), imageView, options);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view must be removed here, or pages the pager discards would stay attached to the
		// container.
		container.removeView((View) object);
	}
}
