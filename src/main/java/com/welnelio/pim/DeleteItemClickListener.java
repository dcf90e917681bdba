/*
 * Toggles the tapped row's check box and stores its new state in that row's map under is_chk, so
 * the adapter can restore it on rebind and the delete task can read it.
 */
package com.welnelio.pim;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.welnelio.exchange2.R;

class DeleteItemClickListener implements AdapterView.OnItemClickListener {

    final DeleteContactsActivity activity;
    DeleteItemClickListener(DeleteContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        CheckBox cb = (CheckBox) v.findViewById(R.id.contacts_delete_from_group_listview_item_chk);
        cb.toggle();
        activity.adapter.getItems().get(position).put("is_chk", cb.isChecked());
    }

}
