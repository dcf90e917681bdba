/*
 * Opens a dialog where the user types numbers to add. The dialog's input field goes to the commit
 * listener, and the cancel listener gets this listener as its owner.
 */
package com.welnelio.other;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.welnelio.exchange2.R;

class AddNumbersClickListener implements View.OnClickListener {
    /**
     * Activity used as the context to inflate the layout, resolve strings and host the dialog.
     */
    final BulkSmsActivity activity;

    AddNumbersClickListener(BulkSmsActivity bulkSmsActivity) {
        this.activity = bulkSmsActivity;
    }

    @Override
    public void onClick(View v) {
        try {
            // Inflated with no parent because the AlertDialog takes the view through setView. If
            // building or showing the dialog throws, the exception is only printed, so the click
            // shows nothing.
            View addnumbersView = LayoutInflater.from(this.activity).inflate(R.layout.bulksms_addnumbers, null);
            EditText contentEdit = (EditText) addnumbersView.findViewById(R.id.bulksms_addnumbers_content);
            contentEdit.setHint(this.activity.getString(R.string.bulksms_tips_addnumbers));
            // The commit listener holds this same EditText, so it reads whatever is typed when the
            // positive button is pressed.
            new AlertDialog.Builder(this.activity).setTitle(this.activity.getString(R
                    .string.bulksms_title_addnumbers)).setView(addnumbersView).setPositiveButton(R.string
                    .dialog_commit, new BulkSmsManualAddConfirmListener(this, contentEdit)).setNegativeButton
                    (R.string.dialog_cancel, new BulkSmsManualAddCancelListener(this)).create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
