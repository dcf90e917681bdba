/*
 * Switches the department sort between two labelled states shown on a button and reloads the
 * contacts in the new order.
 */
package com.welnelio.exchange2;

import android.view.View;
import android.widget.Button;

class OrderToggleListener implements View.OnClickListener {
    private final String normalLabel;
    private final String toggledLabel;
    final ContactsListActivity activity;

    OrderToggleListener(ContactsListActivity contactsListActivity, String normalLabel,
                               String toggledLabel) {
        this.activity = contactsListActivity;
        this.normalLabel = normalLabel;
        this.toggledLabel = toggledLabel;
    }

    @Override
    public void onClick(View v) {
        // The order is flagged as changed before the reload starts.
        activity.orderChanged = true;
        Button btn = (Button) v;
        String label = btn.getText().toString();
        // The state is read from the button text. If it shows normalLabel, it switches to
        // toggledLabel with order type "1"; any other text switches it back to normalLabel with
        // "0".
        if (label.equals(normalLabel)) {
            btn.setText(toggledLabel);
            activity.deptOrderType = String.valueOf(1);
        } else {
            btn.setText(normalLabel);
            activity.deptOrderType = String.valueOf(0);
        }
        // The reload runs with the current department id and the new order type.
        new ContactsLoadTask(activity).execute(new String[]{activity.deptId, activity.deptOrderType});
    }
}
