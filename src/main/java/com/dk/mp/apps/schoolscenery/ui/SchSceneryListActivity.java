package com.dk.mp.apps.schoolscenery.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.apps.schoolscenery.entity.Image;
import com.dk.mp.apps.schoolscenery.manager.SchSceneryManager;
import com.dk.mp.core.activity.ImageAdapter;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.image.browse.Photo;
import com.dk.mp.core.activity.image.browse.PhotoExpolorActivity;
import com.dk.mp.framework.R;

import java.util.List;

/**
 * 校园风光某一分类的图片
 */
public class SchSceneryListActivity extends MyActivity implements AdapterView.OnItemClickListener {
	private Context context = this;
	private GridView gridView;
	private List<Image> list;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_schoolview_waterfall);
		setTitle(getIntent().getStringExtra("name"));
		type = getIntent().getStringExtra("type");
		gridView = (GridView) findViewById(R.id.listview);
		gridView.setOnItemClickListener(this);
		getList();
	}

	private void getList() {
		showProgressDialog(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				list = SchSceneryManager.getList(context, type);
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideProgressDialog();
			gridView.setAdapter(new PicAdapter());
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object[] photos = new Object[list.size()];
		for (int i = 0; i < list.size(); i++) {
			Photo p = new Photo();
			p.setImage(list.get(i).getImage());
			p.setName(list.get(i).getName());
			photos[i] = p;
		}
		Intent intent = new Intent(context, PhotoExpolorActivity.class);
		intent.putExtra("photos", photos);
		intent.putExtra("index", position);
		startActivity(intent);
	}

	private class PicAdapter extends ImageAdapter {

		public PicAdapter() {
			init(R.drawable.image_defualt);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.app_schscenery_type_item, null);
			}
			((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).getName());
			loadImage((ImageView) convertView.findViewById(R.id.img), list.get(position).getImage());
			return convertView;
		}
	}
}
