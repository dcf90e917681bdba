/*
 * Starts a DeleteAccountTask for the activity's current defaultPk when the dialog button is
 * clicked, passing the key as the task's single Integer argument.
 */
package com.welnelio.exchange2;

import android.content.DialogInterface;

/**
 * 确认按钮回调
 * 
 */
class RetryDialogListener implements android.content.DialogInterface.OnClickListener {
    final AccountDeleteClickListener dialog;

    RetryDialogListener(AccountDeleteClickListener tmpDialog) {
        dialog = tmpDialog;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        new DeleteAccountTask(dialog.activity).execute(new Integer[] {
            Integer.valueOf(dialog.activity.defaultPk)
        });
    }
}
