/*
 * Sort button handler that toggles between two labels. While showOrderTip is set, a tap only shows
 * the FlicherOrder help dialog and clears the flag. Later taps flip the label and change
 * sortOrder, enabling list dragging for order "0" and disabling it for "1". They then apply the
 * order to the list view and reload it with a task from createLoadTask, passing parentId and
 * sortOrder.
 */
package com.welnelio.exchange2;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import com.welnelio.exchange2.dao.SystemKey;

class SortToggleListener implements View.OnClickListener {
    final DeptListActivity activity;

    SortToggleListener(DeptListActivity deptlistactivity, String firstLabel, String secondLabel) {
        activity = deptlistactivity;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
    }

    public void onClick(View view) {
        if (activity.showOrderTip) {
            activity.flicherHelper.showHelpDialog(activity, activity.getString(R.string.filcher_dialog_dept_sort),
                    SystemKey.FlicherOrder, activity.systemDao, activity.orderTipListener);
            activity.showOrderTip = false;
        } else {
            activity.sortChanged = true;
            // The current label picks the direction: text equal to firstLabel switches to order 1,
            // and any other text switches to order 0.
            String s = ((Button) view).getText().toString();
            // A new task is created on each tap, since an AsyncTask instance can be executed only
            // once.
            AsyncTask asynctask = activity.createLoadTask(activity.listType);
            if (s.equals(firstLabel)) {
                ((Button) view).setText(secondLabel);
                activity.sortOrder = String.valueOf(1);
                activity.listView.setDragStatus(false);
            } else {
                ((Button) view).setText(firstLabel);
                activity.sortOrder = String.valueOf(0);
                activity.listView.setDragStatus(true);
            }
            activity.applySortOrder(activity.listView, activity.sortOrder);
            // sortOrder goes to the load task as text; the load tasks parse it back with
            // Integer.parseInt.
            asynctask.execute(new String[] {activity.parentId, activity.sortOrder
            });
        }
    }

    private final String firstLabel;
    private final String secondLabel;
}
