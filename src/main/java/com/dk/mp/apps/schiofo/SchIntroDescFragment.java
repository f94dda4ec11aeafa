/*
 * Shows the school introduction text. A worker thread first loads the copy cached in the local
 * database and posts message 1. When the network is available, the handler then starts a second
 * worker that fetches the text from the server and posts message 2. Both messages fill and reveal
 * the content view only when an introduction was found.
 */
package com.dk.mp.apps.schiofo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dk.mp.apps.schiofo.db.IntroDBHelper;
import com.dk.mp.apps.schiofo.entity.Introduction;
import com.dk.mp.apps.schiofo.manager.SchoolIntroManager;
import com.dk.mp.core.activity.MyFragment;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.view.textview.DetailView;
import com.dk.mp.framework.R;

@SuppressLint("HandlerLeak")
public class SchIntroDescFragment extends MyFragment{
	private DetailView content;
	private Context context;
	private Introduction introduction;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(introduction!=null){
					content.setText(introduction.getContent());
					content.setVisibility(View.VISIBLE);
				}
				// With no network the cached text, if any, is all the user sees; a spinner is
				// added only when nothing was cached.
				if(DeviceUtil.checkNet2(context)){
					if(introduction==null){
						showProgressDialog(context);
					}
					update();
				}
				break;
				
			case 2:
				if(introduction!=null){
					content.setText(introduction.getContent());
					content.setVisibility(View.VISIBLE);
				}
				// Only the server load ends the spinner that message 1 may show.
				hideProgressDialog();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup c, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.app_intro_desc, null);
		context=getActivity();
		content = (DetailView) view.findViewById(R.id.content);
		init();
		return view;
	}
	private void init() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				IntroDBHelper introDBHelper = new IntroDBHelper(context);
				introduction=introDBHelper.getIntroduction();
				handler.sendEmptyMessage(1);
			}
		}).start();
	}
	private void update(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Overwrites introduction even when the cached one is on screen; if the server
				// gives null, the cached text stays visible because message 2 only draws a
				// non-null introduction.
				introduction=SchoolIntroManager.getIntro(context);
				handler.sendEmptyMessage(2);
			}
		}).start();
	}
}
