/*
 * Full-screen image browser that reads an array of Photo objects from the "photos" extra and a
 * start position from "index". Each image URL's width parameter is rewritten to 320, and the
 * resulting URLs are paged by MyImageAdapter. list holds those display URLs and ps holds the Photo
 * objects, kept parallel by position, so the pager's current item indexes both. Save stores the
 * display URL under the photo's name, share sends the original URL, and every page change
 * refreshes the "n/total name" caption.
 */
package com.dk.mp.core.activity.image.browse;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.core.R;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.ImageUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.view.viewpager.ImageViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 浏览图片的Activity
 */
public class PhotoExpolorActivity extends MyActivity{

	/** 存储图片集的集合 */
	private List<String> list = new ArrayList<String>();
	
	/**
	 * Parallel to list: position i in both refers to the same photo.
	 */
	private List<Photo> ps = new ArrayList<Photo>();
	
	/**
	 * Page to open first, taken from the "index" extra (default 0).
	 */
	private int index = 0;
	
	/** 显示图片的ImageView集合容器 */
	private ImageViewPager pager;
	private ImageView save;
	private ImageView share;
	private TextView tip;

	/**
	 * Half the screen width with a floor of 320, e.g. 720 gives 360 and 480 gives 320.
	 */
	private int width;
	
	/**
	 * 初始化Activity，读取传递过来的图片数据并设置ViewPager
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.core_showimage);

		findView();
		getData();
		
		pager.setAdapter(new MyImageAdapter(this, list));
		// 为ViewPager添加OnPageChangeListener(页改变事件监听器)监听器
		pager.setOnPageChangeListener(new GuidePageChangeListener());
		// With no photos the pager stays empty and the caption is never set.
		if(ps.size()>0){
			pager.setCurrentItem(index);
			setTitleImg(index);
		}
	}
	
	private void getData(){
		// The extra must be a serialized Object array whose elements are all Photo, since each
		// element is cast.
		Object[] objs = (Object[])getIntent().getSerializableExtra("photos");
		Logger.info("objs.length:"+objs.length);
		for(int i=0;i<objs.length;i++){
			ps.add((Photo) objs[i]);
		}
		index = getIntent().getIntExtra("index", 0);
		
		for(int i=0;i<ps.size();i++){
			// Everything after the first "w=" is dropped and replaced with "w=320", e.g.
			// "a.jpg?w=800&h=600" becomes "a.jpg?w=320". URLs without "w=" are kept as they are.
			int widthIndex = ps.get(i).getImage().indexOf("w=");
			if(widthIndex!=-1){
				String img = ps.get(i).getImage().substring(0, widthIndex)+"w="+320;
				list.add(img);
			}else
				list.add(ps.get(i).getImage());
		}
	}
	
	private void findView(){
		pager = (ImageViewPager) findViewById(R.id.pager);
		(share = (ImageView) findViewById(R.id.share)).setOnClickListener(shareClick);	//分享按钮
		tip = (TextView)findViewById(R.id.title_image);		// 图片标题
		(save = (ImageView)findViewById(R.id.save)).setOnClickListener(saveClick);	//保存到本地
		width = DeviceUtil.getScreenWidth(this)/2;
		if(width<320){
			width = 320;
		}
	}
	
	private void setTitleImg(int index){
		// The bounds check keeps an out-of-range index from reading ps. Index 2 of 5 shows "3/5
		// name", with the name rendered through Html.fromHtml.
		if(list.size()>index){
			tip.setText(Html.fromHtml((index + 1)+"/"+list.size()+"   "+ps.get(index).getName()));
		}
	}

	/** 保存图片 */
	private View.OnClickListener saveClick = new View.OnClickListener() {
		
		public void onClick(View v) {
			int i = pager.getCurrentItem();
			try {
				String image = UUID.randomUUID().toString();
				String fileName = ps.get(i).getName();
				// Saves the 320-width display URL, not the original, under the photo's name; any
				// exception is reported as a save failure.
				ImageUtil.saveImage(list.get(i), fileName);
				showMessage(R.string.save_ok);
			} catch (Exception e) {
				e.printStackTrace();
				showMessage(R.string.save_fail);
			}
		}
	};
	/** 分享图片 */
	private View.OnClickListener shareClick = new View.OnClickListener() {
		
		public void onClick(View v) {
			int i = pager.getCurrentItem();
			String content = ps.get(i).getDesc();
			// Falls back to the photo name when the description is empty.
			if(!StringUtils.isNotEmpty(content)){
				content = ps.get(i).getName();
			}
			share(ps.get(i).getName(), content, ps.get(i).getImage());
		}
	};

	/**
	 * ViewPager的页改变事件监听器
	 */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int position) {
			setTitleImg(position);
		}
	}
}
