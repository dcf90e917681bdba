/*
 * Toggles a share list row: the check value in the adapter's item map is flipped and written back,
 * and the row's checkbox is set to match.
 */
package com.welnelio.pim;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.welnelio.exchange2.R;

/**
 * @ClassName: ShareContactItemClickListener
 * @Description: 设置选择联系人或邮箱列表监听，确定选择状态
 **/
class ShareContactItemClickListener implements
		AdapterView.OnItemClickListener {
	final ShareContactsDialog dialog;

	ShareContactItemClickListener(ShareContactsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		CheckBox chk = (CheckBox) view
				.findViewById(R.id.share_contacts_list_item_chk);
		// Any value other than Boolean.TRUE, including a missing key, counts as unchecked, so the
		// first tap checks the row.
		boolean checked = !Boolean.TRUE.equals(dialog.contactAdapter.getItems().get(position).get("check"));
		chk.setChecked(checked);
		dialog.contactAdapter.getItems().get(position).put("check", checked);

	}
}
