/*
 * Handles the choice made in the add-contact channel popup. Picking from the address book opens
 * the multi-select contacts screen, and manual entry opens a phone-number dialog. The popup is
 * dismissed before either one, and the dialog's buttons get listeners that reach back through this
 * object and its parent to the send activity.
 */
package com.welnelio.exchange2.im.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.im.cache.ChannelPopup;
import com.welnelio.exchange2.im.cache.OnChannelSelectedListener;

/**
 * 渠道选择单击事件监听器
 * 
 */
class ChannelChoiceListener implements OnChannelSelectedListener {
	
	final ChannelPopupClickListener parent;
	
	private final ChannelPopup popup;
	
	/**
	 * 构造
	 */
	ChannelChoiceListener(ChannelPopupClickListener parent, ChannelPopup popup) {
		this.parent = parent;
		this.popup = popup;
	}
	
	/**
	 * 单击事件处理方法
	 */
	@Override
	public void onChannelSelected(View view) {
		// Dispatches on the tapped view's id, and any id other than the two popup entries is
		// ignored.
		switch (view.getId()) {
		// 从通讯录选择
			case R.id.popup_contact_channel_choice:
				popup.dismiss();
				Intent intent = new Intent();
				intent.setClass(parent.activity,
						ChatAndSmsMultiChooseContactsActivity.class);
				// Passes the send activity's selected department names and its sorted contacts to
				// the chooser as extras under these two keys.
				intent.putStringArrayListExtra(
						"ChatAndSmsMultiChooseDeptId",
						parent.activity.getSelectedDeptNames());
				intent.putExtra("ChatAndSmsMultiChooseContacts",
						parent.activity.getSortedContacts());
				parent.activity.startActivity(intent);
				break;
			// 手动输入
			case R.id.popup_contact_channel_manual:
				popup.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(parent.activity);
				builder.setTitle(R.string.dialog_input_phonenumber_title);
				LayoutInflater inflater = LayoutInflater.from(parent.activity);
				View layout = inflater.inflate(R.layout.dialog_phonenumber_input, null);
				builder.setView(layout);
				final EditText phoneInput = (EditText)layout.findViewById(R.id.dialog_phonenumber_input_edittext);
				// The OK listener checks the number and decides itself whether the dialog closes,
				// while Cancel makes the dialog closable again.
				builder.setPositiveButton(parent.activity.getString(R.string.dialog_ok),
						new PhoneInputOkListener(this, phoneInput));
				builder.setNegativeButton(parent.activity.getString(R.string.dialog_cancel),
						new PhoneInputCancelListener(this)).show();
				break;
			default:
				break;
		}
	}
}
