/*
 * Confirm action for the third-item warning. It clears the activity's active flag, reached through
 * the warning listener's own owner, so the warning is not shown again while the flag stays false.
 */
package com.welnelio.other;

import android.content.DialogInterface;

class WarningConfirmListener implements DialogInterface.OnClickListener {
    final MultiChoiceWarningListener owner;

    WarningConfirmListener(MultiChoiceWarningListener multiChoiceWarningListener) {
        this.owner = multiChoiceWarningListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.owner.activity.active = false;
    }
}
