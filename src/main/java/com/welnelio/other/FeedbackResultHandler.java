/*
 * Turns result codes sent to the feedback screen into short toasts, with one message for each code
 * from 1000 to 1006.
 */
package com.welnelio.other;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welnelio.exchange2.R;

class FeedbackResultHandler extends Handler {
    final SoftFeedbackActivity activity;

    FeedbackResultHandler(SoftFeedbackActivity softFeedbackActivity) {
        this.activity = softFeedbackActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 1004 is the only success code, 1000, 1005 and 1006 are separate submit failures, and
        // 1001 to 1003 are network errors. Any other code shows nothing. Duration 0 is
        // Toast.LENGTH_SHORT. Messages run on the looper of the thread that created this handler,
        // so a background sender's toasts appear on that thread.
        switch (msg.what) {
            case 1000:
                Toast.makeText(this.activity, R.string.soft_feedback_commit_failure1, 0).show();
                break;
            case 1001:
                Toast.makeText(this.activity, R.string.network_error_unknow, 0).show();
                break;
            case 1002:
                Toast.makeText(this.activity, R.string.network_error_unlink, 0).show();
                break;
            case 1003:
                Toast.makeText(this.activity, R.string.network_error_wap, 0).show();
                break;
            case 1004:
                Toast.makeText(this.activity, R.string.soft_feedback_commit_success, 0).show();
                break;
            case 1005:
                Toast.makeText(this.activity, R.string.soft_feedback_commit_failure2, 0).show();
                break;
            case 1006:
                Toast.makeText(this.activity, R.string.soft_feedback_commit_failure3, 0).show();
                break;
            default:
                break;
        }
    }
}
