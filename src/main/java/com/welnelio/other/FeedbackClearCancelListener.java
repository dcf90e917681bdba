/*
 * Cancel action for the clear-feedback confirmation. Its onClick is empty, so the text stays and
 * the button press only closes the dialog.
 */
package com.welnelio.other;

import android.content.DialogInterface;

class FeedbackClearCancelListener implements DialogInterface.OnClickListener {
    final FeedbackClearClickListener owner;

    FeedbackClearCancelListener(FeedbackClearClickListener feedbackClearClickListener) {
        this.owner = feedbackClearClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
