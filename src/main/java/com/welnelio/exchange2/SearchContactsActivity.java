/*
 * Shows contacts matching a keyword within an organisation or level passed in the launching
 * Intent. onCreate starts SearchContactsTask with these values as strings. searchContacts queries
 * ContactDao and returns copies of the rows with a sex-based head icon added, for
 * SearchContactsAdapter to display.
 */
package com.welnelio.exchange2;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.dao.ContactColumn;
import com.welnelio.exchange2.dao.ContactDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchContactsActivity extends SimCheckActivity{
	private ListView resultListView;
	SearchContactsAdapter resultAdapter;
	private ContactDao contactDao;
	ProgressDialog progressDialog;
	EditText searchBox;
	/**
	 * Key under which searchContacts stores the head icon in each result map.
	 */
	private final String headImgKey = "headImg";
	
	final void showToast(String tips) {
		Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Returns a new list; it is empty when the DAO returns no rows, and the rows themselves are
	 * copied rather than changed.
	 */
	public List searchContacts(String keyWord ,String deptID,int type){
		List tempList = new ArrayList();
		List list = contactDao.searchContactsInView(keyWord, deptID,type);
		if (list.size() > 0) {
			for (Object object : list) {
				Map map = new HashMap();
				map.putAll((Map) object);

				// cSex "0" gives the man icon and any other value the woman icon; a null cSex
				// throws.
				map.put(headImgKey, ((Map)object).get(ContactColumn.cSex.toString()).equals("0") 
						? settingsManager.getThemeDrawables().getManIcon() 
						: settingsManager.getThemeDrawables().getWomanIcon());

				tempList.add(map);
			}

			return tempList;
		}
		return tempList;
	}
	AdapterView.OnItemClickListener itemClickListener = new SearchContactsItemClickListener(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_contacts_search);
		resultListView = (ListView)findViewById(R.id.exchange_contacts_search_listview);
		contactDao = new ContactDao(app.getDatabase());
		progressDialog = new ProgressDialog(this);
		
		// The adapter starts with no data.
		resultAdapter =new SearchContactsAdapter(this, this,
				null,
				R.layout.exchange_contacts_search_listview_item);
		resultListView.setAdapter(resultAdapter);
		SearchContactsTask task = new SearchContactsTask(this);
		// The task takes only strings, so stateLevel (default 0) is converted with String.valueOf.
		task.execute(new String[]{getIntent().getStringExtra("keyWord"), //搜索关键词
				getIntent().getStringExtra("conditionId"),  //联系人组织
				String.valueOf(getIntent().getIntExtra("stateLevel", 0))}); //联系人层级类型
		
		resultListView.setOnItemClickListener(itemClickListener);
		
		searchBox = (EditText)findViewById(R.id.exchange_contacts_search_head_text);
		searchBox.setText(getIntent().getStringExtra("keyWord"));//联系人搜索关键词
		// The watcher is added after setText, so the prefilled keyword does not trigger it.
		searchBox.addTextChangedListener(new SearchContactsTextWatcher(this));
		Button  searchBtn=(Button)findViewById(R.id.exchange_contacts_search_head_button);
		searchBtn.setOnClickListener(new SearchContactsSearchClickListener(this));
		
		Titlebar titlebar = (Titlebar) findViewById(R.id.exchange_contacts_search_titlebar);
		titlebar.setText("搜索联系人");
		titlebar.setBackOnClickListener(new SearchContactsBackClickListener(this));
	}
}
