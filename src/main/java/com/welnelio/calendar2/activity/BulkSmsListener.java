/*
 * Click handler that opens the bulk SMS screen from the invitee detail screen. It passes the
 * current invitee's name and phone as extras, plus the participant list after excludeSelf has
 * filtered it. When that list ends up null or empty, it shows a toast saying there are no
 * participants other than the user, and does not start the screen.
 */
package com.welnelio.calendar2.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import com.welnelio.other.BulkSmsActivity;

import java.util.ArrayList;

class BulkSmsListener implements View.OnClickListener {
    final InviteeDetailActivity activity;

    public BulkSmsListener(InviteeDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {

        Intent i = new Intent(activity, BulkSmsActivity.class);
        i.putExtra("invitee", "invitee");
        // currentInvitee holds the creator; a schedule stored without the creator's record has none.
        if (activity.currentInvitee != null) {
            i.putExtra("creatorname",
                    activity.currentInvitee.getName());
            i.putExtra("creatorphone",
                    activity.currentInvitee.getPhoneNumber());
            i.putExtra("inviteename",
                    activity.currentInvitee.getName());
            i.putExtra("inviteephone",
                    activity.currentInvitee.getPhoneNumber());
        }
        // The result of excludeSelf replaces activity.invitees, so the activity keeps the same
        // list that is sent as an extra and checked below.
        activity.invitees = activity.excludeSelf(activity.invitees);
        i.putParcelableArrayListExtra("mParticipants",
                (ArrayList<? extends Parcelable>) activity.invitees);

        if ((activity.invitees == null) || (activity.invitees.size() == 0)) {
            Toast.makeText(activity, "没有参会者（或者参会者只有自己）", Toast.LENGTH_SHORT).show();
        } else {
            activity.startActivity(i);
        }
    }
}
