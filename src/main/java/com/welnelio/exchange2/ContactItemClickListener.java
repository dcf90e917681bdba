package com.welnelio.exchange2;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.welnelio.util.ContactUtils;

import java.util.Map;

// ListView单击事件

class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final ContactsDetailsActivity activity;

    ContactItemClickListener(ContactsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // String.valueOf turns a missing email into "null", which is why that string is checked.
        // The email row (second-to-last, or last when there is no department row) sends mail.
        // Any other last row never acts, and every other row dials its phoneNo.
        String email = String.valueOf(activity.adapter
                .getItems().get(position).get("email"));
        if (!TextUtils.isEmpty(email) && !email.equals("null")
                && (parent.getCount() == position + 2 || parent.getCount() == position + 1)) {
            ContactUtils.sendEmail(activity, email.toString());
        } else if (parent.getCount() != position + 1) {
            // 拨打电话
            ContactUtils.dialNumber(activity, ((Map) activity.adapter
                    .getItems().get(position)).get("phoneNo").toString());
        }
    }
}
