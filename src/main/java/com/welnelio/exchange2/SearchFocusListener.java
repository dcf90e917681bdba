/*
 * When the search box gains focus, decides whether to show the FlicherJianpin help dialog. If so,
 * it looks up a first contact for the activity's current condition, builds the dialog text from
 * it, and shows the dialog with jianpinTipListener. Both the decision and the lookup result are
 * stored on the activity.
 */
package com.welnelio.exchange2;

import android.util.Log;
import android.view.View;

import com.welnelio.exchange2.dao.SystemKey;

class SearchFocusListener implements android.view.View.OnFocusChangeListener {
    final DeptListActivity activity;

    SearchFocusListener(DeptListActivity deptlistactivity) {
        activity = deptlistactivity;
    }

    public void onFocusChange(View view, boolean flag) {
        Log.v("onFocusChange", "focus search text view");
        // Losing focus does nothing, and showJianpinTip keeps its last value.
        if (flag) {
            String s = activity.systemDao.getValue(SystemKey.FlicherJianpin);

            // Only a stored value of "1" lets flicherHelper decide; any other value, null
            // included, turns the tip off.
            if ("1".equals(s)) {
                activity.showJianpinTip = activity.flicherHelper.isFeatureEnabled(activity.app, SystemKey.FlicherJianpin, s);
            } else {
                activity.showJianpinTip = false;
            }
            if (activity.showJianpinTip) {
                Log.d("onFocusChange", "show dailog");
                // conditionResult is stored on the activity before it is used to build the dialog
                // text.
                activity.conditionResult = activity.contactDao.findFirstContact(activity.condition.getConditionId(),
                        activity.condition.getStateLevel());
                s = activity.flicherHelper.buildSearchMessage(activity, activity.contactDao, activity.condition,
                        activity.conditionResult);
                activity.flicherHelper.showHelpDialog(activity, s, SystemKey.FlicherJianpin, activity.systemDao,
                        activity.jianpinTipListener);
            }
        }
    }
}
