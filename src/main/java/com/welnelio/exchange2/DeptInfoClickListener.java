/*
 * Shows the activity's current department path in a simple dialog whose OK button just closes it.
 */
package com.welnelio.exchange2;

import android.app.AlertDialog;
import android.view.View;

class DeptInfoClickListener implements View.OnClickListener {
    final ContactsListActivity activity;

    DeptInfoClickListener(ContactsListActivity contactsListActivity) {
        this.activity = contactsListActivity;
    }

    public void onClick(View view) {
        // The path is read at click time, so it reflects the department currently shown.
        new AlertDialog.Builder(this.activity)
                .setTitle(R.string.recovery_commit_dept_view_tips)
                .setMessage(this.activity.deptPath)
                .setPositiveButton(R.string.dialog_ok, null).show();
    }
}
