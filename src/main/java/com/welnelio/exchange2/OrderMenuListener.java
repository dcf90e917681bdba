/*
 * Builds the department ordering context menu with two items, custom order with id 0 and hot order
 * with id 1, under an ordering header.
 */
package com.welnelio.exchange2;

import android.view.ContextMenu;
import android.view.View;

class OrderMenuListener implements View.OnCreateContextMenuListener {
    final ContactsListActivity activity;

    OrderMenuListener(ContactsListActivity contactsListActivity) {
        this.activity = contactsListActivity;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // The ids 0 and 1 are the item ids the activity's menu selection handling receives.
        menu.add(0, 0, 0, activity.getString(R.string.dept_custom_order));
        menu.add(0, 1, 1, activity.getString(R.string.dept_hot_order));
        menu.setHeaderTitle(activity.getString(R.string.dept_order));
    }
}
