/*
 * Download button handler: it counts the selected departments, stores that count in downloadState,
 * and starts a DownloadContactsTask with the selected list. When nothing is selected it shows a
 * toast instead.
 */
package com.welnelio.exchange2;

import android.view.View;

import java.util.List;

class DownloadClickListener
    implements android.view.View.OnClickListener
{

    DownloadClickListener(DownloadContactsActivity downloadcontactsactivity)
    {
        activity = downloadcontactsactivity;
    }

    public void onClick(View view)
    {
        DownloadContactsTask downloadcontactstask = new DownloadContactsTask(activity);
        activity.downloadState = activity.filterSelected(activity.listAdapter.getItems()).size();
        if(activity.downloadState > 0)
            downloadcontactstask.execute(new List[] {
                activity.filterSelected(activity.listAdapter.getItems())
            });
        else
            activity.showToast("\u8BF7\u9009\u62E9\u9700\u8981\u4E0B\u8F7D\u7684\u90E8\u95E8");
    }

    final DownloadContactsActivity activity;
}
