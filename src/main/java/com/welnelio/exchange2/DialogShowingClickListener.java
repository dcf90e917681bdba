/*
 * Closes a dialog from one of its buttons in RecoveryActivity by forcing the dialog's private
 * mShowing field to true through reflection and then cancelling it.
 */
package com.welnelio.exchange2;

import android.content.DialogInterface;

import java.lang.reflect.Field;

class DialogShowingClickListener implements DialogInterface.OnClickListener {
    final RecoveryActivity activity;

    DialogShowingClickListener(RecoveryActivity recoveryActivity) {
        this.activity = recoveryActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            // Set the dialog's internal showing flag so that cancel() closes it
            Field declaredField = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
            declaredField.setAccessible(true);
            declaredField.set(dialogInterface, true);
            dialogInterface.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
