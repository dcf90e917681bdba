/*
 * Deletes, in the background, the exchange's stored root departments whose ids are absent from the
 * activity's selectedItems, once the contact download has finished.
 */
package com.welnelio.exchange2;

import android.os.AsyncTask;

import com.welnelio.exchange2.dao.DeptColumn;
import com.welnelio.exchange2.dao.DeptDao;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

class PruneStaleContactsTask extends AsyncTask {
    final DownloadContactsTask task;

    PruneStaleContactsTask(DownloadContactsTask downloadContactsTask) {
        this.task = downloadContactsTask;
    }

    @Override // android.os.AsyncTask
    protected Object doInBackground(Object... objArr) {
        // The DAO is created on the application database when the activity has none yet.
        if (this.task.activity.deptDao == null) {
            this.task.activity.deptDao = new DeptDao(this.task.activity.appContext.getDatabase());
        }
        HashSet hashSet = new HashSet();
        // With an empty selectedItems the set stays empty and every stored root department of the
        // exchange is deleted.
        for (Map map : (List<Map>) this.task.activity.selectedItems) {
            hashSet.add(map.get(DeptColumn.dId.toString()).toString());
        }
        // Remove stored departments that are no longer in the current list
        for (String deptId : (List<String>) this.task.activity.deptDao.getRootDeptIds(this.task.activity.exchangeId)) {
            if (!hashSet.contains(deptId)) {
                this.task.activity.deptDao.deleteDept(deptId);
            }
        }
        return null;
    }
}
