/*
 * Loads the group list off the UI thread behind a progress dialog, shows it filtered by the
 * current search text, and then starts CategoryLoadTask to fill in contact counts. The boolean
 * parameter is passed to buildGroupList as its filterBlock flag.
 */
package com.welnelio.pim;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.welnelio.util.ContactUtils;
import com.welnelio.pim.dao.GroupColumn;

import java.util.List;
import java.util.Map;

/**
 * 加载分类信息
 * 
 */
class GroupLoadTask extends AsyncTask<Boolean, Void, List<Map<String, Object>>> {

    GroupLoadTask(CategoryActivity activity) {
        this.activity = activity;
    }

    final CategoryActivity activity;

    /**
     * 加载分组信息
     * 
     * @return 返回分组列表
     */
    protected List<Map<String, Object>> loadGroups(Boolean... params) {
        boolean filterBlock = params[0];
        return activity.buildGroupList(filterBlock);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage("正在加载群组，请稍后...");
        activity.progressDialog.show();
    }

    @Override
    protected void onPostExecute(List<Map<String, Object>> result) {
        super.onPostExecute(result);
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        activity.adapter.setDisplayItems(result);
        // Filtering against filterText here keeps the list in line with any search text typed
        // while the load was running.
        activity.adapter.setItems(ContactUtils.filterAndHighlight(activity.adapter.getDisplayItems(), activity.filterText.getText()
                .toString(), new String[] { GroupColumn.gGroupName.toString(),
                GroupColumn.gGroupPinyin.toString() }));
        activity.adapter.notifyDataSetChanged();// 通知ListView更新
        // An empty list gets a prompt toast and no count pass; any groups go to CategoryLoadTask,
        // which updates the same adapter when it finishes.
        if (result.size() == 0) {
            activity.showToast("请新增群组");
        } else {
            // 根据不同的分组信息，获取数据
            new CategoryLoadTask(activity).execute(result);
        }
    }

    @Override
    protected List<Map<String, Object>> doInBackground(Boolean... params) {
        return loadGroups(params);
    }

}
