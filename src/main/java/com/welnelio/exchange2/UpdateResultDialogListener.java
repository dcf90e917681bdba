/*
 * When the result dialog's button is clicked, dismisses the dialog, sets RESULT_OK on the task's
 * activity and finishes it, so its caller gets an OK result.
 */
package com.welnelio.exchange2;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 更新完成提示框
 * 
 */
class UpdateResultDialogListener implements android.content.DialogInterface.OnClickListener {
    final UpdateContactsTask task;

    UpdateResultDialogListener(UpdateContactsTask updatecontactstask) {
        task = updatecontactstask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        task.activity.setResult(Activity.RESULT_OK);
        task.activity.finish();
    }

}
