/*
 * Saves the dial list choices when the dialog's confirm button is pressed. It stores the checked
 * positions and shows their names, or shows a warning when nothing is checked. It then sets the
 * dialog's showing field by reflection to decide whether this press closes it.
 */
package com.welnelio.other;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.ConfigKey;

import java.lang.reflect.Field;

/**
 * 去电列表选项的确认按钮监听器
 */
class MultiChoiceConfirmListener implements DialogInterface.OnClickListener {
    final DialListSettingClickListener owner;

    MultiChoiceConfirmListener(DialListSettingClickListener dialListSettingClickListener) {
        this.owner = dialListSettingClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StringBuilder diallist = null;
        StringBuilder dialtext = null;
        // Builds two parallel strings. The stored value joins 1-based positions with commas, and
        // the display text joins names with a comma and a space. For example, checked [true,
        // false, true] gives 1,3 and dialListNames[0], dialListNames[2].
        int selected = 0;
        for (int i = 0; i < this.owner.activity.dialListChecked.length; i++) {
            if (this.owner.activity.dialListChecked[i]) {
                // Null builders mean no checked item has been seen yet, so separators go only
                // between entries.
                if (diallist == null) {
                    diallist = new StringBuilder();
                    dialtext = new StringBuilder();
                } else {
                    diallist.append(",");
                    dialtext.append(", ");
                }
                diallist.append(String.valueOf(i + 1));
                dialtext.append(this.owner.activity.dialListNames[i]);
                selected++;
            }
        }
        // Nothing is saved when no item is checked, so the stored list keeps its previous value.
        if (diallist != null) {
            this.owner.activity.preferences.setValue(ConfigKey.DialList, diallist.toString());
            this.owner.activity.diallistText.setText(dialtext);
        } else {
            new AlertDialog.Builder(this.owner.activity).setMessage("请至少选中其中一项。").setPositiveButton(R.string
                    .dialog_ok, null).show();
        }
        // 通过反射修改 mShowing，未选中任何项时阻止对话框关闭
        try {
            boolean showing;
            // Looks the field up only on the direct superclass of the dialog's runtime class. If
            // it is not declared there, the exception is printed and the field is left unchanged.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            // The value follows the selection count, so one or more checked items set it to true
            // before dismiss runs.
            if (selected > 0) {
                showing = true;
            } else {
                showing = false;
            }
            field.set(dialog, showing);
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
