/*
 * No-button handler for the offline caching prompt that only dismisses the dialog; the owner
 * reference is stored but never read.
 */
package com.welnelio.exchange2;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final RecoveryCommitListener owner;

    DismissListener(RecoveryCommitListener recoveryCommitListener) {
        this.owner = recoveryCommitListener;
    }

    @Override
    public void onClick(DialogInterface dialog,
                                  int which) {
        dialog.dismiss();
    }
}
