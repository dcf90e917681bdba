package com.welnelio.pim;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class CategoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final CategoryActivity activity;

	CategoryItemLongClickListener(CategoryActivity activity) {
		this.activity = activity;
	}

    @Override
    public boolean onItemLongClick(AdapterView parent, View v, int position,
            long id) {
        // Asks for confirmation first; deleting a group keeps its contacts.
        new AlertDialog.Builder(activity)
                .setTitle("删除群组注意")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(
                        "确定要删除此联系人群组?此操作不会删除该组下的联系人。")
                .setNeutralButton("确定", new DeleteGroupListener(this, position))
                .setNegativeButton("取消", new CancelClickListener2(this)).show();
        // Consumes the long press so no normal item click follows.
        return true;// 返回true

    }

}
