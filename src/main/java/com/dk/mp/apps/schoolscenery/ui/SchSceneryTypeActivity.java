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

import com.dk.mp.apps.schoolscenery.entity.Type;
import com.dk.mp.apps.schoolscenery.manager.SchSceneryManager;
import com.dk.mp.core.activity.ImageAdapter;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.framework.R;

import java.util.List;

/**
 * 校园风光分类列表
 */
public class SchSceneryTypeActivity extends MyActivity implements AdapterView.OnItemClickListener {
	private Context context = this;
	private GridView gridView;
	private List<Type> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_schscenery_type);
		setTitle(R.string.schScenery);
		gridView = (GridView) findViewById(R.id.themelist);
		gridView.setOnItemClickListener(this);
		getList();
	}

	private void getList() {
		showProgressDialog(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				list = SchSceneryManager.getTypeList(context);
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideProgressDialog();
			gridView.setAdapter(new TypeAdapter());
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, SchSceneryListActivity.class);
		intent.putExtra("type", list.get(position).getId());
		intent.putExtra("name", list.get(position).getName());
		startActivity(intent);
	}

	private class TypeAdapter extends ImageAdapter {

		public TypeAdapter() {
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
