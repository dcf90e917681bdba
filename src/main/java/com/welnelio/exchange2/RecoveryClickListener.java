/*
 * Opens a correction dialog for the current default account contact: the contact is loaded by
 * defaultPk, the activity builds the dialog body from it, and RecoveryCommitListener3 handles the
 * commit button with that same contact and view.
 */
package com.welnelio.exchange2;

import android.app.AlertDialog;
import android.view.View;

import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.model.ContactBase;

/**
 * 默认总机号码信息纠错点击事件
 * 
 */
class RecoveryClickListener implements View.OnClickListener {
    final AccountListActivity activity;

    RecoveryClickListener(AccountListActivity accountlistactivity) {
        activity = accountlistactivity;
    }

    @Override
    public void onClick(View view) {
        // A defaultPk of 0 is treated as no account added, so only a toast is shown.
        if (activity.defaultPk != 0) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            AccountDao accountDao = new AccountDao(activity.app.getDatabase());
            ContactBase contact = accountDao.findByPk(String.valueOf(activity.defaultPk));
            View dialogView = activity.createRecoveryView(contact);

            dialog.setTitle("信息纠错(勾选并提交)")
                    .setView(dialogView)
                    .setNeutralButton(activity.getString(R.string.dialog_commit),
                            new RecoveryCommitListener3(this, contact, dialogView))
                    .setNegativeButton(activity.getString(R.string.dialog_cancel), new ForceDismissListener3(this))
                    .create().show();
        } else {
            activity.showToast("您还未添加总机账号，不能发送纠错信息");
        }
    }

}
