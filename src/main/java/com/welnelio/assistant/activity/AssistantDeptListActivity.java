/*
 * Lists the sub-departments of one parent department, read from the local cache without any
 * network access. With no account configured, it shows a toast, opens AccountListActivity and
 * finishes. Otherwise initData reads the "exchangeId", "titleName" and "parentId" extras and fills
 * depts with a DeptRecord for each cached record. initView then binds an adapter to that list, so
 * initData must run first. bindListeners runs last because initView assigns the titlebar and list
 * view it uses.
 */
package com.welnelio.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.welnelio.assistant.cache.AssistantCacheDao;
import com.welnelio.assistant.model.BaseRecord;
import com.welnelio.assistant.model.DeptRecord;
import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.control.TouchInterceptor;
import com.welnelio.exchange2.AccountListActivity;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.AccountDao;

import java.util.ArrayList;
import java.util.List;

public class AssistantDeptListActivity extends SimCheckActivity implements
		View.OnClickListener{
	
	Context context;
	private Titlebar titlebar;
	private TouchInterceptor listView;
	private AccountDao accountDb;
	DeptListAdapter adapter;
	private AdapterView.OnItemClickListener itemClickListener;
	private String titleName;
	private String exchangeId;
	private String parentId;
	AssistantCacheDao deptStore;
	/**
	 * Created at declaration so the adapter always receives a list, even when the cache returns
	 * nothing.
	 */
	private List depts = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Log.i("AssistantDeptListActivity", "onCreate");
        this.setContentView(R.layout.calendar_assistant_dept_list);
        context = this;
        accountDb = new AccountDao(app.getDatabase()); 
    	// This branch skips initView, so titlebar and listView stay unset while the activity
    	// finishes.
    	if(accountDb.countAccounts() < 1){    	
    		Toast.makeText(this, this.getString(R.string.no_account), Toast.LENGTH_SHORT).show();    		
			startActivity(new Intent(this,AccountListActivity.class));
			finish();
    	} else {
    		
    		initData();    		
    		initView();    		
    		bindListeners();
    		
    	}
	}
	private void bindListeners(){  	  
		titlebar.setBackOnClickListener(this);   
		itemClickListener = new DeptItemClickListener(this);  
		listView.setOnItemClickListener(itemClickListener);  
	}
	
	private void initView(){
		Log.i("AssistantDeptListActivity", "initComponent");
    	titlebar = (Titlebar)findViewById(R.id.calendar_assistant_dept_list_titlebar);	
    	// A missing or empty "titleName" leaves the layout's own title text.
    	if (!TextUtils.isEmpty(titleName))
    		titlebar.setText(titleName);
    	
    	listView = (TouchInterceptor)findViewById(R.id.calendar_assistant_dept_list_listview);
    	adapter = new DeptListAdapter(this, depts);
    	listView.setAdapter(adapter);
	}

    private void initData(){
    	Log.i("AssistantDeptListActivity", "initData");
    	exchangeId = this.getIntent().getStringExtra("exchangeId");
    	titleName = this.getIntent().getStringExtra("titleName");
    	parentId = this.getIntent().getStringExtra("parentId");
    	deptStore = new AssistantCacheDao(app.getDatabase());
    	// Missing extras are passed to the cache lookup as null, and each cached record is wrapped
    	// in a new DeptRecord in the order the cache returns them.
    	for (BaseRecord contact : deptStore.getDeptCache(exchangeId, parentId)) {
    		DeptRecord person = new DeptRecord(contact);
			depts.add(person);
		}
    }

	
	@Override
	public void onClick(View v) {
		Log.d("AssistantDeptListActivity", "onClick");
		switch (v.getId()) {
		case R.id.titlebar_back:
			this.finish();
			
			break;
		default:
			break;
		}
	}
	
}
