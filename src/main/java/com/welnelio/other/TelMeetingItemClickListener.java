/*
 * Receives item clicks from the meeting screen's list; its handler body is empty, so a click
 * changes nothing.
 */
package com.welnelio.other;

import android.view.View;
import android.widget.AdapterView;

class TelMeetingItemClickListener implements AdapterView.OnItemClickListener {
    final TelMeetingActivity activity;

    TelMeetingItemClickListener(TelMeetingActivity telMeetingActivity) {
        this.activity = telMeetingActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
                            int position, long id) {
    }
}
