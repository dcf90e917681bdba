/*
 * Top-level entry screen of the assistant's organisation browser. It needs at least one account
 * and a network connection, and finishes otherwise, redirecting to AccountListActivity when no
 * account exists. initView creates the Handler, which delegates to ExchangeListHandler, along with
 * the cache DAO and the item click listener. loadData then starts PersonListLoadTask, and
 * bindListeners attaches the back button and the list click listener. The lists, adapter and
 * progressDialog are package-visible; within this class, only onDestroy reads any of them, and it
 * reads only progressDialog.
 */
package com.welnelio.assistant.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.welnelio.assistant.cache.AssistantCacheDao;
import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.control.TouchInterceptor;
import com.welnelio.exchange2.AccountListActivity;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.util.HttpClient;

import java.util.ArrayList;
import java.util.List;

public class AssistantExchangeListActivity extends SimCheckActivity implements
		View.OnClickListener{
	
	Context context;
	private Titlebar titlebar;
	TouchInterceptor listView;
	List exchanges = new ArrayList();
	List departments = new ArrayList();
	List contacts = new ArrayList();
	ExchangeListAdapter adapter;
	PersonListLoadTask loadTask;
	ProgressDialog progressDialog;
	Handler handler;
	private HttpClient networkState;
	private AccountDao accountDb;
	private AdapterView.OnItemClickListener itemClickListener;
	AssistantCacheDao deptStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Log.i("AssistantPersonListActivity", "onCreate");
        this.setContentView(R.layout.calendar_assistant_exchange_list);
        context = this;
        networkState = new HttpClient(this);
        accountDb = new AccountDao(app.getDatabase());
    	if(accountDb.countAccounts() < 1){    	
    		Toast.makeText(this, this.getString(R.string.no_account), Toast.LENGTH_SHORT).show();    		
			startActivity(new Intent(this,AccountListActivity.class));
			finish();
    	} else if (!networkState.isNetworkAvailable()) {
    		Toast.makeText(context, R.string.network_error_unlink, Toast.LENGTH_SHORT).show();
    		finish();
    	} else {
    		initView();    		
    		loadData();    		
    		bindListeners();
    		
    	}
	}
	private void bindListeners(){  	  
		titlebar.setBackOnClickListener(this); 
		// itemClickListener is created in initView, so this must run after initView or the list
		// would get a null listener.
		listView.setOnItemClickListener(itemClickListener); 
	}
	private void initView(){
		Log.i("AssistantPersonListActivity", "initComponent");
    	titlebar = (Titlebar)findViewById(R.id.calendar_assistant_exchange_list_titlebar);	    	
    	listView = (TouchInterceptor)findViewById(R.id.calendar_assistant_exchange_list_listview);
    	handler = new Handler(new ExchangeListHandler(this));
    	deptStore = new AssistantCacheDao(app.getDatabase());
    	itemClickListener = new ExchangeItemClickListener(this);
	}

    private void loadData() {
    	Log.i("AssistantPersonListActivity", "initData");
    	if (networkState.isNetworkAvailable()) {
    		// loadData is only called from onCreate, so the task is created and executed once per
    		// activity.
    		if (loadTask == null) {
    			loadTask = new PersonListLoadTask(this);
    		}

    		loadTask.execute();
    	} else {
    		Toast.makeText(context, R.string.network_error_unlink,
    				Toast.LENGTH_SHORT).show();
    	}
	}
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Dismissed here so a dialog still showing does not outlive the activity's window.
    	if(progressDialog != null)
    		progressDialog.dismiss();
    	
    }

	
	@Override
	public void onClick(View v) {
		Log.d("AssistantPersonListActivity", "onClick");
		switch (v.getId()) {
		case R.id.titlebar_back:
			this.finish();
			
			break;
		default:
			break;
		}
	}
	
}
