/*
 * Dialog button handler used after a download: it opens AccountNew3Activity and then finishes the
 * download screen, so pressing back does not return to it.
 */
package com.welnelio.exchange2;

import android.content.DialogInterface;
import android.content.Intent;

class DownloadDoneDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    DownloadDoneDialogListener(DownloadContactsActivity downloadcontactsactivity)
    {
        activity = downloadcontactsactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.startActivity(new Intent(activity, AccountNew3Activity.class));
        activity.finish();
    }

    final DownloadContactsActivity activity;
}
