/*
 * Lists contacts for update with a checkbox per row. onCreate first attaches an adapter with no
 * data, then creates the DAOs and reads SyncUrl. Only after that does it start LoadContactsTask,
 * which receives this activity to fill the list. The title bar back button closes the screen, and
 * the submit button runs StartUpdateClickListener. filterChecked picks the checked row maps for
 * submission.
 */
package com.welnelio.exchange2;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.dao.DeptDao;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

public class UpdateContactsActivity extends SimCheckActivity {

	AccountDao updateDao;
	DeptDao accountDao;
	String syncUrl;
	UpdateContactsAdapter adapter;
	ProgressDialog progressDialog;

	SAXParserFactory parserFactory;
	int selectedIndex;

	private final String feedbackNumberKey = "feedbacknumber";
	private final String checkedStateKey = "cbxState";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_contacts_update);

		parserFactory = SAXParserFactory.newInstance();
		selectedIndex = 0;

		ListView list = (ListView) findViewById(R.id.exchange_contacts_update_listview);
		// The adapter starts with a null list, and its data is filled in later by
		// LoadContactsTask.
		adapter = new UpdateContactsAdapter(this, this, null,
				R.layout.exchange_contacts_update_listview_item);
		list.setAdapter(adapter);
		list.setOnItemClickListener(itemClickListener);

		// Both DAOs and syncUrl are assigned before the load task starts, so the task can read
		// them from this activity.
		updateDao = new AccountDao(appContext.getDatabase());
		accountDao = new DeptDao(appContext.getDatabase());

		// 提交地址
		syncUrl = new SystemDao(appContext.getDatabase()).getValue(SystemKey.SyncUrl);

		// 加载数据
		new com.welnelio.exchange2.LoadContactsTask(UpdateContactsActivity.this)
				.execute(new String[]{""});

		// 标题栏
		Titlebar bar = (Titlebar) findViewById(R.id.exchange_contacts_update_titlebar);
		bar.setText(getString(R.string.update_contacts_title));
		bar.setBackOnClickListener(new CloseUpdateContactsListener(this));

		Button submitButton = (Button) findViewById(R.id.exchange_contacts_update_button_submit);
		submitButton.setOnClickListener(submitClickListener);

	}

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so both listeners
	 * exist when onCreate attaches them.
	 */
	AdapterView.OnItemClickListener itemClickListener = new ContactItemClickListener4(
			this);

	View.OnClickListener submitClickListener = new StartUpdateClickListener(
			this);

	void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	@SuppressWarnings("unchecked")
	public List filterChecked(List values) {
		List retList = new ArrayList();
		for (Map entry : (List<Map>) values) {
			if (Boolean.parseBoolean(entry.get(checkedStateKey).toString())) {
				retList.add(entry);
			}
		}
		return retList;
	}

}
