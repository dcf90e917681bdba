/*
 * Click handler that shows or hides a target text view: a GONE target becomes VISIBLE and a
 * VISIBLE one becomes GONE, whichever view was clicked.
 */
package com.welnelio.exchange2;

import android.view.View;
import android.widget.TextView;

class VisibilityToggleListener
    implements android.view.View.OnClickListener
{

    VisibilityToggleListener(DownloadContactsActivity downloadcontactsactivity, TextView textview)
    {
        super();
        activity = downloadcontactsactivity;
        target = textview;
    }

    /**
     * A target that is INVISIBLE becomes GONE.
     */
    public void onClick(View view)
    {
        int visibility;
        if(target.getVisibility() == View.GONE)
            visibility = View.VISIBLE;
        else
            visibility = View.GONE;
        target.setVisibility(visibility);
    }

    final DownloadContactsActivity activity;
    private final TextView target;
}
