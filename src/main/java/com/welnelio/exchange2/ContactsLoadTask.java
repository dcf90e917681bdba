/*
 * Loads a department's contacts off the UI thread and hands them to the activity's adapter,
 * reapplying any pending search text as a filter. It then compares the loaded count with the count
 * passed in the launching intent. On a mismatch it starts a ContactsCountUpdater thread to
 * recount.
 */
package com.welnelio.exchange2;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.welnelio.exchange2.dao.ContactColumn;
import com.welnelio.exchange2.dao.DeptColumn;
import com.welnelio.util.ContactUtils;

import java.util.List;

/**
 * 联系人加载后台线程
 */
class ContactsLoadTask extends AsyncTask {

	final ContactsListActivity activity;

	ContactsLoadTask(final ContactsListActivity activity) {
		this.activity = activity;
	}

	protected List loadContacts(String... params) {
		// params[0] is passed as text, and params[1] must parse as an int or a
		// NumberFormatException is thrown.
		return activity.loadContacts(params[0], Integer.parseInt(params[1]));
	}

	protected void showContacts(List result) {
		super.onPostExecute(result);
		// displayItems keeps the full list and items keeps the shown one. With pending text, items
		// becomes the display list filtered over the name and pinyin columns.
		activity.adapter.setDisplayItems(result);
		activity.adapter.setItems(TextUtils.isEmpty(activity.pendingText) ? result
						: ContactUtils.filterAndHighlight(activity.adapter.getDisplayItems(),
										activity.pendingText,new String[] {
												ContactColumn.cName.toString(),ContactColumn.cPinyin.toString()}));
		activity.adapter.notifyDataSetChanged();
		int contactsCount = 0;
		// A missing or non-numeric extra leaves contactsCount at 0, so any non-empty result then
		// triggers a recount.
		try {
			contactsCount = Integer
					.parseInt(activity
							.getIntent()
							.getStringExtra(DeptColumn.dContactsCount.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result.size() != contactsCount) {
			// 通知联系人数目与所查询的部门不匹配，更新联系人数目
			new Thread(new ContactsCountUpdater(this)).start();
		}
		if (result.size() == 0) {
			activity.showToast("没有联系人");
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadContacts((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showContacts((List) result);
	}

}
