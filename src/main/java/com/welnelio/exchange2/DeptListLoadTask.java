/*
 * Loads departments in the background through activity.queryDepts and installs them on the UI
 * thread. as[0] is passed as is and as[1] is parsed as an int. The result becomes both the
 * adapter's items and its display items, and then onListLoaded is called.
 */
package com.welnelio.exchange2;

import android.os.AsyncTask;

import java.util.List;

class DeptListLoadTask extends AsyncTask {
    final DeptListActivity activity;

    DeptListLoadTask(DeptListActivity deptlistactivity) {
        super();
        activity = deptlistactivity;
    }

    protected void applyDepts(List deptList) {
        super.onPostExecute(deptList);
        // Items and display items get the same list, so SearchTextWatcher2 later filters from this
        // full load.
        activity.adapter.setItems(deptList);
        activity.adapter.setDisplayItems(deptList);
        activity.adapter.notifyDataSetChanged();
        activity.onListLoaded();
    }

    protected List loadDepts(String as[]) {
        return activity.queryDepts(as[0], Integer.parseInt(as[1]));
    }

    protected Object doInBackground(Object aobj[]) {
        return loadDepts((String[]) aobj);
    }

    protected void onPostExecute(Object obj) {
        applyDepts((List) obj);
    }
}
