/*
 * Removes the checked members from a group off the UI thread, then reports the count and reloads
 * the list. deleteSelected collects the mapping ids of rows whose is_chk is true and passes them
 * in one call to the activity's contact manager.
 */
package com.welnelio.pim;

import android.os.AsyncTask;

import com.welnelio.pim.dao.GroupColumn;
import com.welnelio.pim.dao.GroupContactsMapColumn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 删除分组联系人
 * 
 */
class DeleteContactsTask extends
        AsyncTask<List<Map<String, Object>>, Void, Integer> {

    DeleteContactsTask(DeleteContactsActivity activity) {
        this.activity = activity;
    }

    final DeleteContactsActivity activity;

    protected Integer deleteSelected(List<Map<String, Object>>... params) {
        int i = 0;
        List<Map<String, Object>> displayList = params[0];
        List<String> ids = new ArrayList<String>();

        for (i = 0; i < displayList.size(); i++) {
            if (Boolean.parseBoolean(displayList.get(i).get("is_chk")
                    .toString())) {
                ids.add(displayList.get(i)
                        .get(GroupContactsMapColumn.gcmId.toString()).toString());
            }
        }

        // Returning early skips the manager call when nothing is checked.
        if (ids.size() <= 0)
            return 0;

        // The count reported is the number of ids sent: rows checked as true, false, true give 2
        // when the call succeeds, and 0 when it does not.
        if (activity.contactManager.deleteGroupContacts(ids))
            return ids.size();
        else
            return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (result > 0) {
            activity.showToast("成功移除" + result + "位联系人");
            // After a removal the select-all box is cleared and members are reloaded for the group
            // id in the launching intent, which replaces the shown list.
            if (activity.selectAllBox.isChecked())
                activity.selectAllBox.setChecked(false);
            new GroupMembersLoadTask(activity).execute(activity
                    .getIntent().getStringExtra(GroupColumn.gId.toString()));
        }else{
            activity.showToast("请选择联系人");
        }
    }

    @Override
    protected Integer doInBackground(List<Map<String, Object>>... params) {
        return deleteSelected(params);
    }
}
