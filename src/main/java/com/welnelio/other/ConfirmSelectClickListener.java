/*
 * Collects the checked contacts into three parallel string lists of numbers, names and simple
 * pinyin. It returns them to the caller as RESULT_OK extras and then closes the screen. Index i in
 * each list belongs to the same contact. If nothing is checked, all three lists are still sent,
 * just empty.
 */
package com.welnelio.other;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ConfirmSelectClickListener implements View.OnClickListener {
    final MultiChooseContacts activity;

    ConfirmSelectClickListener(MultiChooseContacts activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 生成选择结果
        ArrayList<String> smsNumbers = new ArrayList<String>();
        ArrayList<String> smsNames = new ArrayList<String>();
        ArrayList<String> smsPinyins = new ArrayList<String>();
        if (activity.contactAdapter.getItems().size() > 0) {
            for (Map item : activity.contactAdapter.getItems()) {
                // Going through toString and parseBoolean accepts either a Boolean or its text
                // form; only "true", in any letter case, counts as checked.
                if (Boolean.parseBoolean(item.get("isChk").toString())) {
                    smsNumbers.add(item.get("data1").toString());
                    smsNames.add(item.get("display_name").toString());
                    smsPinyins.add(item.get("simplePinyin").toString());
                }
            }
        }
        // 传递参数
        final Intent intent = new Intent();
        intent.putStringArrayListExtra("smsNumbers", smsNumbers);
        intent.putStringArrayListExtra("smsNames", smsNames);
        intent.putStringArrayListExtra("smsPinyins", smsPinyins);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
