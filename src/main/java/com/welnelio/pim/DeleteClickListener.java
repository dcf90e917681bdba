/*
 * Starts a background delete of the checked rows among those currently shown in the delete
 * screen's list.
 */
package com.welnelio.pim;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

    final DeleteContactsActivity activity;
    DeleteClickListener(DeleteContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new DeleteContactsTask(activity).execute(activity.adapter.getItems());
    }

}
