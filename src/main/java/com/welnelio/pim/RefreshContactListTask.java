package com.welnelio.pim;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.welnelio.util.ContactUtils;

import java.util.List;

/**
 * @ClassName: RefreshContactListTask
 * @Description: 刷新联系人列表异步任务(包括过滤和高亮处理)
 **/
public class RefreshContactListTask extends AsyncTask<String, Integer, Boolean> {
	final PimActivity activity;

	final long delayMillis;

	/** The contacts read in the background, or null when reading them failed. */
	private List loadedContacts;

	public RefreshContactListTask(PimActivity activity) {
		this.activity = activity;
		delayMillis = 100;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return refreshContacts(params);
	}

    @Override
    protected void onPostExecute(Boolean result) {
    	onRefreshDone(result);
    }

    /**
     * @Title: refreshContacts
     * @Description: 在后台读取联系人列表,过滤在onRefreshDone中进行
     * @param params
     * @return Boolean
    */
    protected Boolean refreshContacts(String... params) {
    	// This value never changes, so the task always reports true and the adapter is always
    	// notified.
    	boolean refreshed = true;
		/** 初始化联系人列表数据 */
		try {
			// groupId must parse as an integer. On any failure the exception is only logged, and
			// the adapter keeps its previous full list.
			loadedContacts = activity.loadContacts(Integer.parseInt(activity.orderType));
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return refreshed;
    }

    /**
     * @Title: onRefreshDone
     * @Description: 刷新完成,显示数据
     * @param result
    */
	protected void onRefreshDone(Boolean result) {
		super.onPostExecute(result);
		// The adapter's lists are replaced here, on the UI thread, so the list view never reads
		// them half changed.
		if (loadedContacts != null)
			activity.adapter.setDisplayItems(loadedContacts);
		/** 如果没有设置过滤条件则显示默认的联系人信息 */
        activity.adapter.setItems(TextUtils.isEmpty(activity.searchText) ? activity.adapter.getDisplayItems() :
        	ContactUtils.filterAndHighlight(activity.adapter.getDisplayItems(), activity.searchText,
        			new String[] { "display_name", "simplePinyin", "data1" }));	
		if (result) {
			// This runs on the UI thread, so the list view picks up the new items here.
			activity.adapter.notifyDataSetChanged();
		}
	}

}
