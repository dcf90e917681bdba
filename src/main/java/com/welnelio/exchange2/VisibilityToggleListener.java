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
     * 8 is View.GONE and 0 is View.VISIBLE. A target that is INVISIBLE becomes GONE.
     */
    public void onClick(View view)
    {
        int i;
        if(target.getVisibility() == 8)
            i = 0;
        else
            i = 8;
        target.setVisibility(i);
    }

    final DownloadContactsActivity activity;
    private final TextView target;
}
