/*
 * Lists the people of one department from the local cache. It needs at least one account and a
 * network connection, and finishes otherwise, redirecting to AccountListActivity when no account
 * exists. initData reads the "deptId" and "titleName" extras and replaces persons with the cached
 * list for that department. initView then gives that list to the adapter, so initData must run
 * first or the adapter would hold the initial empty list.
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
import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.control.TouchInterceptor;
import com.welnelio.exchange2.AccountListActivity;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.util.HttpClient;

import java.util.ArrayList;
import java.util.List;

public class AssistantPersonListActivity extends SimCheckActivity implements
		View.OnClickListener {

	Context context;
	private TouchInterceptor listView;
	PersonListAdapter adapter;
	private AdapterView.OnItemClickListener itemClickListener;
	private Titlebar titlebar;
	private HttpClient network;
	private AccountDao accountDb;
	private String titleName;
	private AssistantCacheDao deptStore;
	/**
	 * This initial empty list is replaced in initData before any adapter sees it.
	 */
	private List persons = new ArrayList();
	private String deptId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("AssistantPersonListActivity", "onCreate");
		this.setContentView(R.layout.calendar_assistant_person_list);
		context = this;
		network = new HttpClient(this);
		accountDb = new AccountDao(app.getDatabase());
		if (accountDb.countAccounts() < 1) {
			Toast.makeText(this, this.getString(R.string.no_account),
					Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, AccountListActivity.class));
			finish();
		} else if (!network.isNetworkAvailable()) {
			Toast.makeText(context, R.string.network_error_unlink,
					Toast.LENGTH_SHORT).show();
			finish();
		} else {

			initData();
			initView();
			bindListeners();

		}
	}

	private void bindListeners() {
		titlebar.setBackOnClickListener(this);
		itemClickListener = new PersonItemClickListener(this);
		listView.setOnItemClickListener(itemClickListener);
	}

	private void initView() {
		Log.i("AssistantPersonListActivity", "initComponent");
		listView = (TouchInterceptor) findViewById(R.id.calendar_assistant_contact_list_listview);
		titlebar = (Titlebar) findViewById(R.id.calendar_assistant_contact_list_titlebar);
		// A missing or empty "titleName" leaves the layout's own title text.
		if (!TextUtils.isEmpty(titleName))
			titlebar.setText(titleName);
		adapter = new PersonListAdapter(this, persons);
		listView.setAdapter(adapter);
	}

	private void initData() {
		Log.i("AssistantPersonListActivity", "initData");
		deptId = this.getIntent().getStringExtra("deptId");
		titleName = this.getIntent().getStringExtra("titleName");
		deptStore = new AssistantCacheDao(app.getDatabase());
		// The list returned by the cache is given to the adapter as-is; no copy or filtering
		// happens here.
		persons = deptStore.getCacheList(deptId);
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
