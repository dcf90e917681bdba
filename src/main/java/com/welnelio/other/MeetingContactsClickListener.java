/*
 * Click handler that delegates to handleBack on the MultiChooseContactsForMeeting screen it was
 * created for.
 */
package com.welnelio.other;

import android.view.View;

class MeetingContactsClickListener implements View.OnClickListener {
    final MultiChooseContactsForMeeting activity;

    MeetingContactsClickListener(MultiChooseContactsForMeeting multichoose) {
        activity = multichoose;
    }

    @Override
    public void onClick(View v) {
        activity.handleBack();
    }
}
