/*
 * Builds the department ordering context menu under a header title. Custom order gets item id 0
 * and hot order gets item id 1. These ids are what the menu item carries when one is selected.
 */
package com.welnelio.exchange2;

import android.view.ContextMenu;
import android.view.View;

class ContextMenuCreator implements View.OnCreateContextMenuListener {
    final DeptListActivity activity;

    ContextMenuCreator(DeptListActivity deptlistactivity) {
        activity = deptlistactivity;
    }

    public void onCreateContextMenu(ContextMenu contextmenu, View view,
            android.view.ContextMenu.ContextMenuInfo contextmenuinfo) {
        contextmenu.add(0, 0, 0, activity.getString(R.string.dept_custom_order));
        contextmenu.add(0, 1, 1, activity.getString(R.string.dept_hot_order));
        contextmenu.setHeaderTitle(activity.getString(R.string.dept_order));
    }
}
