/*
 * Dialog button handler whose click only dismisses the dialog it belongs to and takes no other
 * action.
 */
package com.welnelio.calendar2.activity;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

  final ScheduleDetailActivity activity;

  CancelDialogListener(ScheduleDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
