/*
 * On click, shows the exchange path for the detail activity's contact and exchange ids in a dialog
 * whose OK button dismisses it.
 */
package com.welnelio.exchange2;

import android.app.AlertDialog;
import android.view.View;

class DeptViewClickListener implements View.OnClickListener {
    final ContactsDetailsActivity activity;

    DeptViewClickListener(ContactsDetailsActivity contactsDetailsActivity) {
        this.activity = contactsDetailsActivity;
    }

    public void onClick(View view) {
        // The path is rebuilt on every click from the current contactId and exchangeId.
        new AlertDialog.Builder(this.activity)
                .setTitle(R.string.recovery_commit_dept_view_tips)
                .setMessage(
                        this.activity.buildExchangePath(this.activity.contactId, this.activity.exchangeId))
                .setPositiveButton(R.string.dialog_ok,
                        new OkDismissListener(this)).show();
    }
}
