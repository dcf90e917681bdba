package com.welnelio.exchange2.im.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final ChatAndSmsMultiChooseContactsActivity activity;

    FinishClickListener(ChatAndSmsMultiChooseContactsActivity paramChatAndSmsMultiChooseContactsActivity) {
        this.activity = paramChatAndSmsMultiChooseContactsActivity;
    }

    @Override
    public void onClick(View view) {
        try {
            this.activity.sendSelection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
