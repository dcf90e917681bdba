/*
 * Opens the activity's context menu for the long-pressed view.
 */
package com.welnelio.exchange2;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final ContactsListActivity activity;

    ItemLongClickListener(ContactsListActivity contactsListActivity) {
        this.activity = contactsListActivity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.openContextMenu(v);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
