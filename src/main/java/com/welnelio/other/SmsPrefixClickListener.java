/*
 * Opens the SMS prefix dialog and preselects the default or custom option from the stored setting.
 * The radio group and text box go to the confirm listener, which saves the choice.
 */
package com.welnelio.other;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.ConfigKey;

class SmsPrefixClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SmsPrefixClickListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        View smsprefixView = LayoutInflater.from(this.activity).inflate(R.layout.setting_smsprefix,
                null);
        RadioGroup radiogroup = (RadioGroup) smsprefixView.findViewById(R.id.setting_smsprefix_radiogroup);
        EditText smsprefixEdit = (EditText) smsprefixView.findViewById(R.id.setting_smsprefix_edittext);
        // DEFAULT is the stored marker for the default option, and any other stored value is
        // treated as custom text and filled into the box. The stored value must be non-null
        // because equals is called on it.
        String currText = this.activity.preferences.getValue(ConfigKey.SmsPrefix);
        if (currText.equals("DEFAULT")) {
            radiogroup.check(R.id.setting_smsprefix_radiobutton_1);
        } else {
            radiogroup.check(R.id.setting_smsprefix_radiobutton_2);
            smsprefixEdit.setText(currText);
        }
        // Only a positive button is set, so leaving the dialog any other way saves nothing.
        new AlertDialog.Builder(this.activity).setTitle(R.string.setting_item_smsprefix).setView(smsprefixView)
                .setPositiveButton(R.string.dialog_ok, new SmsPrefixConfirmListener(this, radiogroup,
                        smsprefixEdit)).show();
    }
}
