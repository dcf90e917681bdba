/*
 * Cancel-button handler for ChangeDateDialog; it only dismisses, so onDatesChanged is not called.
 */
package com.welnelio.calendar2.view;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ChangeDateDialog dialog;

    CancelClickListener(ChangeDateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
