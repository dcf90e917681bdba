/*
 * Starts feedback submission through the activity when the submit view is clicked.
 */
package com.welnelio.other;

import android.view.View;

class FeedbackSubmitListener implements View.OnClickListener {
    final SoftFeedbackActivity activity;

    FeedbackSubmitListener(SoftFeedbackActivity softFeedbackActivity) {
        this.activity = softFeedbackActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.submitFeedback();
    }
}
