package com.welnelio.exchange2;

import android.view.View;

class ToggleVisibilityClickListener implements View.OnClickListener {
    final RecoveryActivity activity;

    ToggleVisibilityClickListener(RecoveryActivity recoveryActivity) {
        this.activity = recoveryActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // 0 is VISIBLE and 8 is GONE; spinnerLayout always follows filterLayout. When shown, focus
        // moves to filterLayout's first child, which must exist.
        if (this.activity.filterLayout.getVisibility() == 0) {
            this.activity.filterLayout.setVisibility(8);
            this.activity.spinnerLayout.setVisibility(8);
            return;
        }
        this.activity.filterLayout.setVisibility(0);
        this.activity.spinnerLayout.setVisibility(0);
        this.activity.filterLayout.getChildAt(0).requestFocus();
    }
}
