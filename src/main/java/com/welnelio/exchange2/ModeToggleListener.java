/*
 * Filter button handler on the download screen that steps filterIndex through a fixed cycle,
 * relabels the button and re-filters the list.
 */
package com.welnelio.exchange2;

import android.view.View;
import android.widget.Button;

class ModeToggleListener
    implements android.view.View.OnClickListener
{

    ModeToggleListener(DownloadContactsActivity downloadcontactsactivity)
    {
        activity = downloadcontactsactivity;
    }

    public void onClick(View view)
    {
        Button button = (Button)view;
        // The cycle is 0 to 2 to 3 to 1 and back to 0; a value outside 0 to 3 stays as it is, but
        // the button is still relabelled.
        switch(activity.filterIndex)
        {
        case 0: // '\0'
            activity.filterIndex = 2;
            break;

        case 1: // '\001'
            activity.filterIndex = 0;
            break;

        case 2: // '\002'
            activity.filterIndex = 3;
            break;

        case 3: // '\003'
            activity.filterIndex = 1;
            break;
        }
        button.setText(activity.getFilterLabel(activity.filterIndex));
        // Filtering always starts from selectedItems, not the current adapter list, so switching
        // filters never narrows an already filtered list; with no selectedItems only the label
        // changes.
        if(activity.selectedItems != null)
        {
            activity.listAdapter.setDisplayItems(activity.filterByState(activity.filterIndex, activity.selectedItems));
            activity.listAdapter.setItems(activity.listAdapter.getDisplayItems());
            activity.listAdapter.notifyDataSetChanged();
        }
    }

    final DownloadContactsActivity activity;
}
