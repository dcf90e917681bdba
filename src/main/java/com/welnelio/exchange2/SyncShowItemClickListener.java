/*
 * Handles taps on the sync summary list: a tapped row whose Type is not "Item" flips the show flag
 * of its group on the activity and asks the activity to refresh the list; "Item" rows are ignored.
 */
package com.welnelio.exchange2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.HashMap;

/**
 * Item 点击事件
 * 
 */
class SyncShowItemClickListener implements AdapterView.OnItemClickListener {
    final SyncShowActivity activity;

    private final ListView listView;

    SyncShowItemClickListener(SyncShowActivity tmpActivity, ListView tmpListView) {
        activity = tmpActivity;
        listView = tmpListView;
    }

    @Override
    public void onItemClick(android.widget.AdapterView adapterview, View view,
            int i, long l) {
        SyncShowAdapter adapter = (SyncShowAdapter) listView.getAdapter();
        HashMap item = adapter.getItemAt(i);
        if (!((String) item.get("Type")).equalsIgnoreCase("Item")) {
            // Add and Modify are matched by name; any other group value, not only Delete, toggles
            // showDelete.
            if (((String) item.get("Group")).equalsIgnoreCase("Add"))
                activity.showAdd = !activity.showAdd;
            else if (((String) item.get("Group")).equalsIgnoreCase("Modify"))
                activity.showModify = !activity.showModify;
            else
                activity.showDelete = !activity.showDelete;
            // Refreshing redraws the arrows, which SyncShowAdapter picks from these flags.
            activity.refreshList();
        }
    }

}
