/*
 * Confirm action for clearing feedback; empties the feedback box of the activity reached through
 * the owning click listener.
 */
package com.welnelio.other;

import android.content.DialogInterface;

class FeedbackClearConfirmListener implements DialogInterface.OnClickListener {
    final FeedbackClearClickListener owner;

    FeedbackClearConfirmListener(FeedbackClearClickListener feedbackClearClickListener) {
        this.owner = feedbackClearClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.activity.contentEdit.setText("");
    }
}
