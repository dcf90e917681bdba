/*
 * Dialog button callback whose onClick does nothing; it only stores the AccountDeleteClickListener
 * passed to its constructor.
 */
package com.welnelio.exchange2;

import android.content.DialogInterface;

/**
 * 对话框按钮回调，不做处理
 * 
 */
class NoopDialogListener implements android.content.DialogInterface.OnClickListener {
    final AccountDeleteClickListener dialog;

    NoopDialogListener(AccountDeleteClickListener tmpDialog) {
        dialog = tmpDialog;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {

    }
}
