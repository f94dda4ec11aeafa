/*
 * Grid adapter for App entries. Each cell shows the app name and an icon, either loaded from a URL
 * through the ImageAdapter base or taken from a local resource. The constructor passes the default
 * app image to init, and setList can swap the list.
 */
package com.dk.mp.main.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.core.activity.ImageAdapter;
import com.dk.mp.core.app.App;
import com.dk.mp.core.util.ImageUtil;
import com.dk.mp.framework.R;

import java.util.List;

/**
 * 应用列表适配器
 */
public class AppGridAdapter extends ImageAdapter {

	private Context context;
	private List<App> list;
	private LayoutInflater lif;

	public List<App> getList() {
		return list;
	}

	public void setList(List<App> list) {
		this.list = list;
	}

	public AppGridAdapter(Context context, List<App> list) {
		super();
		this.context = context;
		this.list = list;
		init(R.drawable.app_defualt);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call; convertView is not reused.
		MyView mv = new MyView();
		lif = LayoutInflater.from(context);
		View view = lif.inflate(R.layout.mp_apps_grid, null);
		mv.img = (ImageView) view.findViewById(R.id.appicon);
		mv.appname = (TextView) view.findViewById(R.id.appname);
		App app = list.get(position);

		// Icons starting with http are remote; the URL is stored as the view's tag before
		// loadImage is called.
		if(app.getIcon().startsWith("http")){
			mv.img.setTag(app.getIcon());
			loadImage(mv.img, app.getIcon());
		}else{
			mv.img.setImageResource(ImageUtil.getResource(context, app.getIcon()));
		}
		mv.appname.setText(app.getName());
		return view;
	}

	private static class MyView {
		private ImageView img;
		private TextView appname;
	}
}
