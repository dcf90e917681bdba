/*
 * Opens UpdateContactsActivity with this activity's extras, from which LoadContactsTask reads
 * TopDeptIDList, and then finishes every SyncShowActivity tracked by ActivityStack.
 */
package com.welnelio.exchange2;

import android.content.Intent;
import android.view.View;

import com.welnelio.util.ActivityStack;

/**
 * 跳转到更新联系人界面
 * 
 */
class UpdateContactsClickListener implements View.OnClickListener {
    final SyncShowActivity activity;

    UpdateContactsClickListener(SyncShowActivity tmpActivity) {
        activity = tmpActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, UpdateContactsActivity.class);
        intent.putExtras(activity.extras);
        activity.startActivity(intent);
        // Finishing runs after startActivity, so the new screen is already requested.
        ActivityStack.getInstance().finishActivitiesOfClass(
                SyncShowActivity.class);
    }

}
