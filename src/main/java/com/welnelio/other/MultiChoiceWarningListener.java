/*
 * Copies each toggle in the dialog into the activity's checked array. When the third item is
 * turned on while the activity's active flag is set, it shows a warning that cannot be cancelled,
 * and confirming that warning clears the flag.
 */
package com.welnelio.other;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welnelio.exchange2.R;

/**
 * 拨出/去电列表选项的点击监听器
 */
class MultiChoiceWarningListener implements DialogInterface.OnMultiChoiceClickListener {
    final DialListSettingClickListener owner;

    MultiChoiceWarningListener(DialListSettingClickListener dialListSettingClickListener) {
        this.owner = dialListSettingClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        this.owner.activity.dialListChecked[which] = isChecked;
        // which is 0-based, so 2 is the third item. Because WarningConfirmListener sets active to
        // false, the warning stops appearing while the flag stays false.
        if (which == 2 && isChecked && this.owner.activity.active) {
            new AlertDialog.Builder(this.owner.activity).setMessage("开放此选项，当总机通讯录中联系人数量过大时，可能会引起系统缓慢。" +
                    "关闭此选项即可解决。").setCancelable(false).setPositiveButton(R.string.dialog_ok,
                    new WarningConfirmListener(this)).show();
        }
    }
}
