/*
 * Shows campus scenery in two modes chosen by the "type" extra: without it, a grid of categories,
 * and with it, the pictures of one category. getList loads the items on a worker thread into three
 * parallel lists, then messages the handler. The handler hides the progress dialog and sets the
 * adapter on the main thread. A click either opens this activity again for the chosen category or
 * opens the photo browser at the tapped picture.
 */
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
import com.dk.mp.apps.schoolscenery.entity.Type;
import com.dk.mp.apps.schoolscenery.manager.SchSceneryManager;
import com.dk.mp.core.activity.ImageAdapter;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.image.browse.Photo;
import com.dk.mp.core.activity.image.browse.PhotoExpolorActivity;
import com.dk.mp.framework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园风光分类列表；带 type 时为该分类的图片
 */
public class SchSceneryTypeActivity extends MyActivity implements AdapterView.OnItemClickListener {
	private Context context = this;
	private GridView gridView;
	private String type;
	/**
	 * ids, names and images run in parallel: the same index is the same item, and they are only
	 * filled through add.
	 */
	private List<String> ids = new ArrayList<String>();
	private List<String> names = new ArrayList<String>();
	private List<String> images = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getStringExtra("type");
		// Each mode uses its own layout and grid id. The image mode takes its title from the
		// "name" extra.
		if (type == null) {
			setContentView(R.layout.app_schscenery_type);
			setTitle(R.string.schScenery);
			gridView = (GridView) findViewById(R.id.themelist);
		} else {
			setContentView(R.layout.app_schoolview_waterfall);
			setTitle(getIntent().getStringExtra("name"));
			gridView = (GridView) findViewById(R.id.listview);
		}
		gridView.setOnItemClickListener(this);
		getList();
	}

	private void getList() {
		showProgressDialog(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The manager calls run off the main thread. The lists are written here and read
				// only after the handler sets the adapter.
				if (type == null) {
					for (Type t : SchSceneryManager.getTypeList(context)) {
						add(t.getId(), t.getName(), t.getImage());
					}
				} else {
					for (Image i : SchSceneryManager.getList(context, type)) {
						add(i.getId(), i.getName(), i.getImage());
					}
				}
				// The handler does not inspect the message code; any message ends the load.
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	private void add(String id, String name, String image) {
		ids.add(id);
		names.add(name);
		images.add(image);
	}

	/**
	 * A Handler built with no looper is bound to the thread that creates the activity, so
	 * handleMessage touches the views on the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideProgressDialog();
			gridView.setAdapter(new PicAdapter());
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		// A category click passes its id and name to a new instance of this activity, which then
		// takes the image branch.
		if (type == null) {
			intent = new Intent(context, SchSceneryTypeActivity.class);
			intent.putExtra("type", ids.get(position));
			intent.putExtra("name", names.get(position));
		} else {
			// Every picture is passed, not just the tapped one, so the browser can page through
			// them starting at the tapped position.
			Object[] photos = new Object[names.size()];
			for (int i = 0; i < names.size(); i++) {
				Photo p = new Photo();
				p.setImage(images.get(i));
				p.setName(names.get(i));
				photos[i] = p;
			}
			intent = new Intent(context, PhotoExpolorActivity.class);
			intent.putExtra("photos", photos);
			intent.putExtra("index", position);
		}
		startActivity(intent);
	}

	private class PicAdapter extends ImageAdapter {

		public PicAdapter() {
			init(R.drawable.image_defualt);
		}

		@Override
		public int getCount() {
			return names.size();
		}

		@Override
		public Object getItem(int position) {
			return names.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; the name and image are set again on each call.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.app_schscenery_type_item, null);
			}
			((TextView) convertView.findViewById(R.id.name)).setText(names.get(position));
			loadImage((ImageView) convertView.findViewById(R.id.img), images.get(position));
			return convertView;
		}
	}
}
