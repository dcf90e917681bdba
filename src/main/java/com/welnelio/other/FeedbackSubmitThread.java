/*
 * Named thread that sends one feedback text through the activity on its own thread. The text is
 * fixed when the thread is built.
 */
package com.welnelio.other;

class FeedbackSubmitThread extends Thread {
    private final String feedback;
    final SoftFeedbackActivity activity;

    FeedbackSubmitThread(SoftFeedbackActivity softFeedbackActivity, String threadName,
                         String feedback) {
        super(threadName);
        this.activity = softFeedbackActivity;
        this.feedback = feedback;
    }

    @Override
    public void run() {
        this.activity.sendFeedback(this.feedback);
    }
}
