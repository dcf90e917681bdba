/*
 * Handles long presses on the contact details list and shows the item options dialog only for rows
 * that carry a number.
 */
package com.welnelio.exchange2;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

// 长按事件,email不可勾选
class ContactItemLongClickListener implements
        AdapterView.OnItemLongClickListener {
    final ContactsDetailsActivity activity;

    ContactItemLongClickListener(ContactsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        String email = String.valueOf(activity.adapter
                .getItems().get(position).get("email"));
        // The last row, and the second-to-last row when it holds a real email, get no dialog. With
        // 5 rows, position 4 is skipped, and so is position 3 if it has an email. Returning true
        // in both branches marks the press as consumed.
        if ((!TextUtils.isEmpty(email) && !email.equals("null") && parent
                .getCount() == position + 2)
                || parent.getCount() == position + 1) {
            return true;
        } else {
            activity.createItemDialog(position).show();
            return true;
        }

    }
}
