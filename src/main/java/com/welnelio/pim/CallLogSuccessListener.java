/*
 * OK-button listener for CallLogHandler's success dialog; its onClick is empty, so OK only closes
 * the dialog.
 */
package com.welnelio.pim;

import android.content.DialogInterface;

class CallLogSuccessListener implements DialogInterface.OnClickListener {
  final  CallLogHandler owner;

  CallLogSuccessListener(CallLogHandler owner) {
	  this.owner = owner;
  }

  public void onClick(DialogInterface dialog, int which) {
	 
  }
}
