/*
 * Confirm handler for deleting one group. It takes the row map at the stored position in the
 * category activity's adapter, passes that row's group id to the group DAO, and only on success
 * shows a toast and starts a GroupLoadTask to reload the groups.
 */
package com.welnelio.pim;

import android.content.DialogInterface;

import com.welnelio.pim.dao.GroupColumn;

import java.util.Map;

class DeleteGroupListener implements DialogInterface.OnClickListener {
	final CategoryItemLongClickListener parentListener;
	private final int position;

	DeleteGroupListener(CategoryItemLongClickListener categorylongclicklistener,
			int index) {
		parentListener = categorylongclicklistener;
		position = index;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (parentListener.activity.groupDao
				.deleteGroup(((Map) (parentListener.activity.adapter.getItems())
						.get(position)).get(GroupColumn.gId.toString())
						.toString())) {
			parentListener.activity.showToast("删除成功");
			(new GroupLoadTask(parentListener.activity))
					.execute(new Boolean[] { Boolean.valueOf(false) });
		}
	}
}
