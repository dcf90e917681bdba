/*
 * Closes a dialog whose mShowing flag may have been forced to false to keep it open. It sets the
 * flag back to true by reflection and then dismisses the dialog.
 */
package com.welnelio.exchange2;

import android.content.DialogInterface;

import java.lang.reflect.Field;

class ForceShowDismissListener implements DialogInterface.OnClickListener {
    final ContactOptionsDialogListener owner;

    ForceShowDismissListener(ContactOptionsDialogListener contactOptionsDialogListener) {
        this.owner = contactOptionsDialogListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 反射实现纠错面板关闭
        try {
            // Any reflection failure is swallowed silently, and the dialog then stays as it was.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            // 将mShowing变量设回true，使dismiss能关闭对话框
            field.set(dialog, Boolean.valueOf(true));
            dialog.dismiss();
        } catch (Exception e) {
        }
    }
}
