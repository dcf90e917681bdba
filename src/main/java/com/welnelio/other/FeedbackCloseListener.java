/*
 * Closes the feedback screen by finishing its activity when the bound view is clicked.
 */
package com.welnelio.other;

import android.view.View;

class FeedbackCloseListener implements View.OnClickListener {
    final SoftFeedbackActivity activity;

    FeedbackCloseListener(SoftFeedbackActivity softFeedbackActivity) {
        this.activity = softFeedbackActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
