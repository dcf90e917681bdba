/*
 * Dialog button handler that closes the dialog through reflection, setting the private mShowing
 * field before calling dismiss(). Any reflection failure is swallowed silently, and the dialog
 * then stays as it is.
 */
package com.welnelio.exchange2;

import android.content.DialogInterface;

import java.lang.reflect.Field;

class ForceDismissListener2 implements DialogInterface.OnClickListener {
    final DeptListActivity activity;

    ForceDismissListener2(DeptListActivity deptlistactivity) {
        activity = deptlistactivity;
    }

    /**
     * getSuperclass() assumes the dialog's runtime class directly extends the class that declares
     * mShowing; otherwise getDeclaredField throws and nothing is dismissed.
     */
    public void onClick(DialogInterface Dialog, int Which) {
        try {
            // Mark the dialog as showing again so that dismiss() really closes it
            Field field = Dialog.getClass().getSuperclass()
            .getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(Dialog, true);
            Dialog.dismiss();
        } catch (Exception exception) {}
    }
}
