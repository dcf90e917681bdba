/*
 * Restores the dial list checked flags when the multi-choice dialog is cancelled. It uses a
 * snapshot array given when the listener is built, so the snapshot must be taken before the user
 * toggles items.
 */
package com.welnelio.other;

import android.content.DialogInterface;

/**
 * 取消时恢复去电列表原来的选中状态
 */
class MultiChoiceCancelListener implements DialogInterface.OnCancelListener {
    final DialListSettingClickListener owner;
    private final boolean[] lastChecked;

    MultiChoiceCancelListener(DialListSettingClickListener dialListSettingClickListener,
                              boolean[] lastChecked) {
        this.owner = dialListSettingClickListener;
        this.lastChecked = lastChecked;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.owner.activity.dialListChecked = this.lastChecked;
        for (int i = 0; i < this.owner.activity.dialListChecked.length; i++) {
            this.owner.activity.dialListChecked[i] = this.lastChecked[i];
        }
    }
}
