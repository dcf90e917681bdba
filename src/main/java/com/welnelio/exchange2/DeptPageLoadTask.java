/*
 * Same flow as DeptListLoadTask, but the list comes from activity.queryDeptPage. The result
 * replaces both the adapter's items and its display items on the UI thread, and then onListLoaded
 * is called.
 */
package com.welnelio.exchange2;

import android.os.AsyncTask;

import java.util.List;

class DeptPageLoadTask extends AsyncTask {
    final DeptListActivity activity;

    DeptPageLoadTask(DeptListActivity deptlistactivity) {
        super();
        activity = deptlistactivity;
    }

    protected void applyDepts(List deptList) {
        super.onPostExecute(deptList);
        activity.adapter.setItems(deptList);
        activity.adapter.setDisplayItems(deptList);
        activity.adapter.notifyDataSetChanged();
        activity.onListLoaded();
    }

    protected List loadDeptPage(String as[]) {
        // as[1] must be numeric; parseInt throws otherwise, and it does so in the background
        // thread.
        return activity.queryDeptPage(as[0], Integer.parseInt(as[1]));
    }

    protected Object doInBackground(Object aobj[]) {
        return loadDeptPage((String[]) aobj);
    }

    protected void onPostExecute(Object obj) {
        applyDepts((List) obj);
    }
}
