/*
 * Toggles the filter and spinner panels of RecoveryActivity together on each click, hiding both
 * when the filter panel is visible and otherwise showing both and focusing the filter's first
 * child.
 */
package com.welnelio.exchange2;

import android.view.View;

class ToggleVisibilityClickListener implements View.OnClickListener {
    final RecoveryActivity activity;

    ToggleVisibilityClickListener(RecoveryActivity recoveryActivity) {
        this.activity = recoveryActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // spinnerLayout always follows filterLayout. When shown, focus
        // moves to filterLayout's first child, which must exist.
        if (this.activity.filterLayout.getVisibility() == View.VISIBLE) {
            this.activity.filterLayout.setVisibility(View.GONE);
            this.activity.spinnerLayout.setVisibility(View.GONE);
            return;
        }
        this.activity.filterLayout.setVisibility(View.VISIBLE);
        this.activity.spinnerLayout.setVisibility(View.VISIBLE);
        this.activity.filterLayout.getChildAt(0).requestFocus();
    }
}
