/*
 * Saves the SMS prefix choice on confirm. The default option stores the DEFAULT marker and shows
 * the label 默认; otherwise the trimmed custom text is stored and shown.
 */
package com.welnelio.other;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.ConfigKey;

class SmsPrefixConfirmListener implements DialogInterface.OnClickListener {
    final SmsPrefixClickListener owner;
    private final RadioGroup radiogroup;
    private final EditText smsprefixEdit;

    SmsPrefixConfirmListener(SmsPrefixClickListener smsPrefixClickListener, RadioGroup radioGroup, EditText editText) {
        this.owner = smsPrefixClickListener;
        this.radiogroup = radioGroup;
        this.smsprefixEdit = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Checks the default option first and returns, so the text box is read only for the custom
        // option.
        if (this.radiogroup.getCheckedRadioButtonId() == R.id.setting_smsprefix_radiobutton_1) {
            this.owner.activity.preferences.setValue(ConfigKey.SmsPrefix, "DEFAULT");
            this.owner.activity.smsPrefixText.setText("默认");
            return;
        }
        // The text is trimmed, so an entry of only spaces is stored and shown as an empty string.
        String currText = this.smsprefixEdit.getText().toString().trim();
        this.owner.activity.preferences.setValue(ConfigKey.SmsPrefix, currText);
        this.owner.activity.smsPrefixText.setText(currText);
    }
}
