package com.welnelio.pim;

import android.os.AsyncTask;

import com.welnelio.pim.dao.GroupContactsMapColumn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 过滤分组联系人，删除校验不通过的映射记录
 * 
 */
class ContactFilterTask extends
		AsyncTask<List<Map<String, Object>>, Void, List<Map<String, Object>>> {
	final ContactsListActivity activity;
	ContactFilterTask(ContactsListActivity activity) {
		this.activity = activity;
	}

	protected List<Map<String, Object>> filterContacts(
			List<Map<String, Object>>... params) {
		// Rows are removed from a copy: the adapter's list changes only in onPostExecute, on the UI thread.
		List<Map<String, Object>> displayList = new ArrayList<Map<String, Object>>(params[0]);

		// 校验不通过的联系人从数据库和列表中移除
		List<String> ids = new ArrayList<String>();
		List<Map<String, Object>> removeList = new ArrayList<Map<String, Object>>();
		if (displayList.size() > 0) {
			for (Map<String, Object> map : displayList) {
				String contactsId = map
						.get(GroupContactsMapColumn.gcmContactsId.toString()).toString();
				if (contactsId != null) {
					// A contact no longer on the phone has its mapping row, keyed by gcmId, marked for
					// deletion.
					if (!activity.contactsQuery.contactExists(contactsId)) {
						ids.add(map.get(GroupContactsMapColumn.gcmId.toString())
								.toString());
						removeList.add(map);
					}
				}
			}
			// Rows leave the list only when the database delete succeeds, which keeps the list and
			// the table in step. Otherwise the list is returned unchanged.
			if(ids.size() > 0 && activity.contactManager.deleteGroupContacts(ids)){
				displayList.removeAll(removeList);
			}
		}
		return displayList;
	}

	@Override
	protected void onPostExecute(List<Map<String, Object>> result) {
		super.onPostExecute(result);
		activity.adapter.setDisplayItems(result);
		activity.adapter.setItems(activity.adapter.getDisplayItems());
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	protected List<Map<String, Object>> doInBackground(
			List<Map<String, Object>>... params) {
		return filterContacts(params);
	}
}
