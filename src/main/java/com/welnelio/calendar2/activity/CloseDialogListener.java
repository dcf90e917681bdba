/*
 * Dialog button handler that closes its dialog when clicked; apart from dismissing, the click does
 * nothing else.
 */
package com.welnelio.calendar2.activity;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {

  final ScheduleDetailActivity activity;

  CloseDialogListener(ScheduleDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, final int which) {
    // Close the dialog
    dialog.dismiss();
  }
}
