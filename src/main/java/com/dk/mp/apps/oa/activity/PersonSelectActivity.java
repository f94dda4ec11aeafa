/*
 * Lets the user pick people from a department-grouped list loaded from the "childurl" extra, and
 * returns the checked ones under the "person" extra. onCreate reads the extras and calls init,
 * which wires the views and starts getData. getData fetches departments on a worker thread into
 * listcs and posts message 1; the handler flattens them into data, pre-checks earlier picks,
 * builds the adapter and attaches the search filter. Item taps change check flags on the shared
 * data objects, and the confirm text acts only after loading has set mStatus.
 */
package com.dk.mp.apps.oa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dk.mp.apps.oa.R;
import com.dk.mp.apps.oa.adapter.PersonSelectAdapter;
import com.dk.mp.apps.oa.entity.Department;
import com.dk.mp.apps.oa.entity.Person;
import com.dk.mp.apps.oa.http.HttpUtil;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class PersonSelectActivity extends MyActivity implements OnClickListener{
	private ListView mPersonListView;
	private EditText mSearchEditText;
	private ImageButton mQueryPersonExitBtn;
	private PersonSelectAdapter adapter;
	private Filter mFilter;
	private String mChildUrl;
	private List<Person> persons;
	private List<Object> data;
	private ArrayList<Person> selectList;
	private List<Department> listcs;
	/**
	 * Only the handler sets this true; until then taps on the confirm text do nothing, so with no
	 * "childurl" extra it stays inert.
	 */
	private boolean mStatus = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oa_person_select);
		setTitle("联系人");
		TextView right_txt = (TextView)findViewById(R.id.right_txt);
		right_txt.setText("确定");
		right_txt.setVisibility(View.VISIBLE);
		right_txt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(mStatus){
					// Without an adapter an empty list is returned, so the caller still gets a
					// non-null "person" extra.
					if(adapter!=null){
						Intent intent = new Intent();
						intent.putParcelableArrayListExtra("person",adapter.getCheckedPersonList());
						setResult(Activity.RESULT_OK, intent);
						finish();
						startAnim(2);
					}else{
						Intent intent = new Intent();
						intent.putParcelableArrayListExtra("person",new ArrayList<Person>());
						setResult(Activity.RESULT_OK, intent);
						finish();
						startAnim(2);
					}
				}
			}
		});
		mChildUrl = getIntent().getStringExtra("childurl");
		// These earlier picks are matched against the loaded persons with contains, so Person
		// equality decides which rows start checked.
		selectList = getIntent().getParcelableArrayListExtra("person");
		init();
	}

	private void init() {
		mSearchEditText = (EditText) findViewById(R.id.id_edit);
		Drawable drawable1 = this.getResources().getDrawable(R.drawable.yellowpage_query);
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth()/2, drawable1.getMinimumHeight()/2);
		mSearchEditText.setCompoundDrawables(drawable1, null, null, null);
		mQueryPersonExitBtn = (ImageButton) findViewById(R.id.id_query_exit);
		mPersonListView = (ListView) findViewById(R.id.id_person_select_list);
		mQueryPersonExitBtn.setOnClickListener(this);
		mPersonListView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object obj = adapter.getItem(position);
				if(obj instanceof Person){
					Person person = (Person) obj;
					// A multi-select person toggles on its own. A single-select person being
					// checked first clears every person under the same parent name, so one stays
					// checked there.
					if(person.isMoreSelect()){
						person.setCheck(person.isCheck()?false:true);
					}else{
						if(person.isCheck()){
							person.setCheck(false);
						}else{
							// The clear must come before setCheck(true), or it would uncheck this
							// person as well.
							setDepartmentPersons(person.getParentName(),false);
							person.setCheck(true);
						}
					}
				}else if(obj instanceof Department){
					Department department = (Department) obj;
					if(department.isCheck()){
						department.setCheck(false);
						setDepartmentPersons(department.getName(),false);
					}else if("0".equals(department.getValidate())){
						department.setCheck(true);
						setDepartmentPersons(department.getName(),true);
					}else{
						Toast.makeText(PersonSelectActivity.this,"这个类型不允许多选", Toast.LENGTH_SHORT).show();
					}
				}
				adapter.notifyDataSetChanged();
			}});
		if(mChildUrl!=null){
		getData(mChildUrl);
		}
	}
	
	/**
	 * Walks the flat list and sets the flag on every Person whose parent name equals
	 * departmentName. Department rows are left as they are, and the same list is handed back to
	 * the adapter.
	 */
	private void  setDepartmentPersons(String departmentName,boolean check){
		int leng = data.size();
		for(int i=0;i<leng;i++){
			Object obj = data.get(i);
			if(obj instanceof Person){
				Person person = (Person) obj;
				if(person.getParentName().equals(departmentName)){
					person.setCheck(check);
				}
			}
		}
		adapter.setData(data);
	}
	
	
	private void getData(final String childurl) {
		Logger.info(childurl+"+++++++++++++++++++++++++");
		PersonSelectActivity.this.showProgressDialog(
				getApplicationContext());
		new Thread(new Runnable(){
			@Override
			public void run()
			{
				// Runs off the main thread; listcs is read only after message 1 reaches the
				// handler.
				listcs = HttpUtil.getPersonCanSelect(PersonSelectActivity.this, childurl);
				handler.sendEmptyMessage(1);
			}
		}).start();
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				hideProgressDialog();
				mStatus = true;
				break;
			case 1:
				if (data == null) {
					data = new ArrayList<Object>();
				} else {
					data.clear();
				}
				// Each department is followed by its persons. Departments with 2 and 1 persons
				// give [D1, P1, P2, D2, P3], which matches the positions used by the item click.
				int len = listcs.size();
				for(int i=0;i<len;i++){
					Department department = listcs.get(i);
					data.add(department);
					if(department.getList().size()>0){
						int length = department.getList().size();
						for(int j=0;j<length;j++){
							Person person = department.getList().get(j);
							if(selectList.contains(person)){
								person.setCheck(true);
							}
							data.add(person);
						}
					}
				}
				hideProgressDialog();
				mPersonListView.setVisibility(View.VISIBLE);
				adapter = new PersonSelectAdapter(PersonSelectActivity.this, data);
				mPersonListView.setAdapter(adapter);
				mPersonListView.setTextFilterEnabled(true);
				// The filter is taken only once the adapter exists. The watcher is added right
				// after it, so typing before the load does not filter.
				mFilter = adapter.getFilter();
				setSearchEdit();
				mStatus = true;
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private void setSearchEdit() {
		mSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s))
					mQueryPersonExitBtn.setVisibility(View.GONE);
				else
					mQueryPersonExitBtn.setVisibility(View.VISIBLE);
				// Every edit reruns the filter with the current text.
				PersonSelectActivity.this.doAfterTextChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				PersonSelectActivity.this.doBeforeTextChanged();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 判断输入框中有无文字
	 * 
	 * */
	public boolean enoughToFilter() {
		return mSearchEditText.getText().length() > 0;
	}

	/**
	 * 通讯录列表可见
	 * */
	private void doBeforeTextChanged() {
		if (mPersonListView.getVisibility() == View.GONE)
			mPersonListView.setVisibility(View.VISIBLE);
	}

	/**
	 * 根据输入内容过滤通讯录列表
	 */
	private void doAfterTextChanged() {
		// Non-empty text is filtered after trimming. Empty text passes null so the full list comes
		// back.
		if (enoughToFilter()) {
			if (mFilter != null)
				mFilter.filter(mSearchEditText.getText().toString().trim());
		} else {
			doBeforeTextChanged();
			if (mFilter != null)
				mFilter.filter(null);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v .getId();
		if(id == R.id.id_query_exit){
			// Clearing the text fires the watcher, which hides this button and resets the filter.
			mSearchEditText.setText("");
		}
	}
}
