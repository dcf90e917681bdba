/*
 * Click handler that closes the contacts download screen by finishing the activity given at
 * construction, ignoring which view was clicked.
 */
package com.welnelio.exchange2;

import android.view.View;

class CloseClickListener22
    implements android.view.View.OnClickListener
{

    CloseClickListener22(DownloadContactsActivity downloadcontactsactivity)
    {
        activity = downloadcontactsactivity;
    }

    public void onClick(View view)
    {
        activity.finish();
    }

    final DownloadContactsActivity activity;
}
