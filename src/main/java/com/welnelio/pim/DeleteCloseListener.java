/*
 * Closes the delete-contacts screen by finishing its activity when the close view is clicked.
 */
package com.welnelio.pim;

import android.view.View;

/**
 * 关闭联系人列表
 * 
 */
class DeleteCloseListener implements View.OnClickListener {
    final DeleteContactsActivity activity;
    DeleteCloseListener(DeleteContactsActivity activity) {
        this.activity = activity;
    }
    public void onClick(View v) {
        activity.finish();
    }
}
