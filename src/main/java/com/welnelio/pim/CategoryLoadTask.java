/*
 * Runs a second pass over the loaded group rows off the UI thread, asking the activity's group DAO
 * to fill in contact counts. The result then goes to the category adapter on the UI thread;
 * GroupLoadTask starts this task with the group list once that list is shown.
 */
package com.welnelio.pim;

import android.os.AsyncTask;

import java.util.List;
import java.util.Map;

/**
 * 加载分类信息
 * 
 */
class CategoryLoadTask extends AsyncTask<List<Map<String, Object>>, Void, List<Map<String, Object>>> {

    CategoryLoadTask(CategoryActivity activity) {
        this.activity = activity;
    }

    final CategoryActivity activity;

    /**
     * 为分组列表补充联系人数量
     * 
     * @param params
     *            params[0] 为分组列表
     * @return 分组列表
     */
    protected List<Map<String, Object>> filterCategories(List<Map<String, Object>>... params) {
        List<Map<String, Object>> displayItems = params[0];
        return activity.groupDao.fillContactCounts(displayItems, activity.getContentResolver());
    }

    @Override
    protected void onPostExecute(List<Map<String, Object>> result) {
        super.onPostExecute(result);
        // An empty result leaves the adapter untouched; otherwise the shown rows become the full
        // returned list.
        if (result.size() > 0) {
            activity.adapter.setDisplayItems(result);
            activity.adapter.setItems(activity.adapter.getDisplayItems());
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected List<Map<String, Object>> doInBackground(List<Map<String, Object>>... params) {
        return filterCategories(params);
    }

}
