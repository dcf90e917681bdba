/*
 * Checks a manually typed phone number and adds it to the send activity's selected recipients,
 * then refreshes the list. It keeps the dialog open when the input is invalid or the selection is
 * full. A recipient is looked up first in contactDao, then in pimStore, and otherwise added as a
 * bare contact named by its number.
 */
package com.welnelio.exchange2.im.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.im.model.Contact;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

/**
 * 手机号输入对话框确认监听器
 * 
 */
class PhoneInputOkListener implements DialogInterface.OnClickListener {
	
	final ChannelChoiceListener parent;
	
	private final EditText phoneInput;
	
	PhoneInputOkListener(ChannelChoiceListener parent, EditText phoneInput) {
		this.parent = parent;
		this.phoneInput = phoneInput;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 返回值，表示是否关闭本对话框
		boolean ret = false;
		String phoneNumber = phoneInput.getText().toString();
		// The number must be 11 digits starting with 1: 10000000000 passes, while 1000000000 (ten
		// digits) fails, as does any space or sign.
		Pattern p = Pattern.compile("^1\\d{10}$");
		p.matcher(phoneNumber)
				.matches();
		// 填写的手机号格式不正确
		if (TextUtils.isEmpty(phoneNumber)
				|| (!p.matcher(phoneNumber)
						.matches())) {
			Toast.makeText(parent.parent.activity,
					R.string.input_hint_phonenumber_tips, Toast.LENGTH_SHORT)
					.show();
			
		}
		// 检查通过
		else {
			// 最大个数检查
			if (parent.parent.activity.selectedContacts.size() + 1 > ChatAndSmsMultiChooseContactsActivity.MAX_CHOOSER_SIZE) {
				// Adding is refused once size plus one exceeds MAX_CHOOSER_SIZE, even for a number
				// that is already in the map.
				Toast.makeText(
						parent.parent.activity,
						String.format(parent.parent.activity
								.getString(R.string.chat_selected_max_count_tips),
								Integer.valueOf(ChatAndSmsMultiChooseContactsActivity.MAX_CHOOSER_SIZE)),
						Toast.LENGTH_SHORT).show();
			}
			// 可以接收
			else {
				Contact newContact = new Contact();
				newContact.address = phoneNumber;
				newContact.name = phoneNumber;
				Contact contact = parent.parent.activity.contactDao.findPhoneItemByNumber(phoneNumber);
				if (null != contact) {
					// selectedContacts is keyed by the typed number, so entering the same number
					// again replaces its earlier entry.
					parent.parent.activity.selectedContacts.put(newContact.address,
							contact);
				} else {
					contact = parent.parent.activity.pimStore.findByPhoneNo(phoneNumber);
					if (null != contact) {
						parent.parent.activity.selectedContacts.put(newContact.address,
								contact);
					} else {
						parent.parent.activity.selectedContacts.put(newContact.address,
								newContact);
					}
				}
				
				parent.parent.activity.refreshList();
				
				// Only this path lets the dialog close below; every other path leaves ret false.
				ret = true;
			}
		}
		
		// 通过反射修改 mShowing，控制对话框是否随按钮关闭
		try {
			Field field = dialog
					.getClass()
					.getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// With mShowing false, dismiss leaves the dialog on screen so the user can correct the
			// number.
			field.set(dialog, ret);
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
