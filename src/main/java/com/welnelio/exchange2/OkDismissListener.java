/*
 * OK handler for the department path dialog that dismisses the dialog explicitly; the owning
 * DeptViewClickListener is stored but not used.
 */
package com.welnelio.exchange2;

import android.content.DialogInterface;

class OkDismissListener implements DialogInterface.OnClickListener {
    final DeptViewClickListener owner;

    OkDismissListener(
            DeptViewClickListener deptViewClickListener) {
        this.owner = deptViewClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog,
                                  int which) {
        dialog.dismiss();
    }
}
