/*
 * Applies the select-all box's state to every shown row's is_chk flag and redraws the list; rows
 * hidden by the search filter are not changed.
 */
package com.welnelio.pim;

import android.view.View;
import android.widget.CheckBox;

class SelectAllClickListener implements View.OnClickListener {

    final DeleteContactsActivity activity;
    SelectAllClickListener(DeleteContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A CheckBox has already toggled when onClick runs, so isChecked is the new state.
        CheckBox cb = (CheckBox) v;
        for (int i = 0; i < activity.adapter.getItems().size(); i++) {
            activity.adapter.getItems().get(i).put("is_chk", cb.isChecked());
        }
        activity.adapter.notifyDataSetChanged(); // 刷新列表
    }

}
