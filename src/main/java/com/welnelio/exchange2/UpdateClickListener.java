/*
 * Update button handler for one row. Without a network it shows a toast. Otherwise it reads the
 * department id of the row at the captured position and starts a DeptDetailLoadTask with it.
 */
package com.welnelio.exchange2;

import android.view.View;

import java.util.Map;

import com.welnelio.exchange2.dao.DeptColumn;

class UpdateClickListener implements android.view.View.OnClickListener {
    final DeptListAdapter adapter;

    UpdateClickListener(DeptListAdapter deptlistadapter, int i) {
        adapter = deptlistadapter;
        position = i;
    }

    public void onClick(View view) {
        if (!adapter.activity.networkChecker.isNetworkAvailable()) {
            adapter.activity.showToast(adapter.activity.getString(R.string.network_error_unlink));
        } else {
            // position is the index from bind time, read against the adapter's current items list.
            String s = ((Map) adapter.getItems().get(position)).get(DeptColumn.dId.toString())
                    .toString();
            DeptDetailLoadTask deptDetailLoadTask = new DeptDetailLoadTask(adapter.activity);
            deptDetailLoadTask.execute(new String[] {
                s
            });
        }
    }

    private final int position;

}
