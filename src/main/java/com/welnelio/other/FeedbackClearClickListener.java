/*
 * Asks for confirmation before clearing the feedback text box. The confirm listener empties the
 * box, and the cancel listener does nothing.
 */
package com.welnelio.other;

import android.app.AlertDialog;
import android.view.View;

import com.welnelio.exchange2.R;

class FeedbackClearClickListener implements View.OnClickListener {
    final SoftFeedbackActivity activity;

    FeedbackClearClickListener(SoftFeedbackActivity softFeedbackActivity) {
        this.activity = softFeedbackActivity;
    }

    @Override
    public void onClick(View v) {
        // An empty box shows no dialog, but text made only of spaces counts as non-empty and still
        // prompts.
        if (!this.activity.contentEdit.getText().toString().equals("")) {
            new AlertDialog.Builder(this.activity).setTitle(R.string.dialog_title).setMessage(R.string
                    .soft_feedback_cleartext).setPositiveButton(R.string.dialog_ok, new
                    FeedbackClearConfirmListener(this)).setNegativeButton(R.string.
                    dialog_cancel, new FeedbackClearCancelListener(this)).create().show();
        }
    }
}
