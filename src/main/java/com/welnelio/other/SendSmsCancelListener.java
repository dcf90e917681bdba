/*
 * Handles the sending dialog's cancel button: it clears the activity's sending flag, zeroes its
 * total and sent counters and the dialog's progress, then closes the dialog.
 */
package com.welnelio.other;

import android.content.DialogInterface;

class SendSmsCancelListener implements DialogInterface.OnClickListener
{
  final SendSmsTask task;

  SendSmsCancelListener(SendSmsTask sendSmsTask)
  {
    this.task = sendSmsTask;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    this.task.activity.sending = false;
    this.task.activity.totalCount = 0;
    this.task.activity.sentCount = 0;
    this.task.activity.sendingDialog.setMax(0);
    this.task.activity.sendingDialog.setProgress(0);
    dialog.cancel();
  }
}
