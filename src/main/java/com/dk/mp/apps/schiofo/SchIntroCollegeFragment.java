/*
 * Department list for the school introduction, with search and a detail screen. The departments
 * cached in the local database are read and shown first. When the network is available, the
 * departments are then fetched from the server and shown in their place. Typing in the search box
 * swaps in the manager's query result, and clearing the box restores the full list. Every path
 * posts a message whose handler creates the adapter on first use and afterwards only replaces its
 * list, so item clicks read from whichever list is showing.
 */
package com.dk.mp.apps.schiofo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dk.mp.apps.schiofo.adapter.DepartAdapter;
import com.dk.mp.apps.schiofo.db.IntroDBHelper;
import com.dk.mp.apps.schiofo.entity.Depart;
import com.dk.mp.apps.schiofo.manager.SchoolIntroManager;
import com.dk.mp.core.activity.MyFragment;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.view.edittext.SearchEditText;
import com.dk.mp.framework.R;

import java.util.List;

@SuppressLint("HandlerLeak")
public class SchIntroCollegeFragment extends MyFragment implements AdapterView.OnItemClickListener{
	private SearchEditText textSearch;
	private ListView listView;
	private Context context;
	private List<Depart> departs;
	private List<Depart> temp;
	private DepartAdapter mAdapter;
	
	/**
	 * Message 1 means local data is ready, 2 means server data is ready, and 3 means a search
	 * result is ready in temp.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				hideProgressDialog();
				if(mAdapter==null){
					mAdapter=new DepartAdapter(context,departs);
					listView.setAdapter(mAdapter);
				}else{
					mAdapter.setList(departs);
					mAdapter.notifyDataSetChanged();
				}
				
				// The spinner is shown only when the cache was empty, so cached departments stay
				// visible while the server refresh runs; message 2 hides it.
				if(DeviceUtil.checkNet2(context)){
					if(departs.size()==0){
						showProgressDialog(context);
					}
					update();
				}
				break;
			case 2:
				hideProgressDialog();
				if(mAdapter==null){
					mAdapter=new DepartAdapter(context,departs);
					listView.setAdapter(mAdapter);
				}else{
					mAdapter.setList(departs);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case 3:
				if(mAdapter==null){
					mAdapter=new DepartAdapter(context,temp);
					listView.setAdapter(mAdapter);
				}else{
					mAdapter.setList(temp);
					mAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup c, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.app_intro_college, null);
		context=getActivity();
		findView(view);
		init();
		return view;
	}
	private void init() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				IntroDBHelper introDBHelper = new IntroDBHelper(context);
				// An empty filter string asks the helper for every stored department.
				departs=introDBHelper.getDepartList("");
				Message message=new Message();
				message.what=1;
				handler.sendMessage(message);
			}
		}).start();
	}
	private void update(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				departs=SchoolIntroManager.getDepartList(context);
				Message message=new Message();
				message.what=2;
				handler.sendMessage(message);
			}
		}).start();
	}
	private void findView(View view) {
		listView = (ListView) view.findViewById(R.id.listview);
		textSearch =(SearchEditText)view.findViewById(R.id.search_Keywords);
		
		listView.setOnItemClickListener(this);
		textSearch.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(textSearch.getText().length()>0){
						// Leading and trailing spaces are trimmed, so typing "  x " searches for
						// "x"; text made only of spaces still takes this branch, with an empty
						// query.
						temp=SchoolIntroManager.queryDepartList(context, textSearch.getText().toString().trim());
					}else{
						temp=departs;
					}
					Message message=new Message();
					message.what=3;
					handler.sendMessage(message);
				}
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Reads from the adapter rather than departs because after a search the positions refer to
		// temp.
		Depart depart=mAdapter.getItem(position);
		Intent intent = new Intent(context,SchIntroCollegeDetailActivity.class);
		intent.putExtra("name", depart.getName());
		intent.putExtra("content", depart.getContent());
		startActivity(intent);
	}
	
}
