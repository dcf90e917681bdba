/*
 * Shows a confirmation for a contact shared by SMS. The text in the message extra is parsed into a
 * vCard contact. If that succeeds, a dialog names the contact, with OK handled by
 * ShareConfirmListener and cancel by CancelShareListener. The writer for storing the contact is
 * created only in that case.
 */
package com.welnelio.pim;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.exchange2.R;
import com.welnelio.other.sms.SmsUtils;
import com.welnelio.pim.dao.IccContactWriter;
import com.welnelio.pim.model.VCardContact;

/**
 * 短信拦截接收联系人：解析短信中分享的联系人，弹出联系人基本信息供确认
 */
public class InterceptMessageActivity extends SimCheckActivity {

	NotificationManager notificationManager;
	ProgressDialog progressDialog;
	IccContactWriter iccContactWriter;
	VCardContact vCardContact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The translucent, title-less theme is set before super.onCreate, so only the dialog
		// appears over what lies behind.
		this.themeResId = android.R.style.Theme_Translucent_NoTitleBar;
		super.onCreate(savedInstanceState);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		progressDialog = new ProgressDialog(InterceptMessageActivity.this);
		Intent intent = getIntent();
		if (intent != null) {
			vCardContact = SmsUtils.parseShareMessage(
					InterceptMessageActivity.this,
					intent.getStringExtra("message"));
			// When there is no intent or nothing parses, onCreate shows no dialog and does not
			// finish the activity.
			if (vCardContact != null) {
				iccContactWriter = new IccContactWriter(getContentResolver(),
						app.getDatabase());
				// 显示确认对框
				AlertDialog.Builder builder = new AlertDialog.Builder(
						InterceptMessageActivity.this);
				builder.setTitle(getString(R.string.contacts_share_title));
				builder.setMessage(String.format(
						getString(R.string.contacts_share_alert),
						vCardContact.getFullName()));
				builder.setNeutralButton(getString(R.string.dialog_ok),
						new ShareConfirmListener(this))
						.setNegativeButton(getString(R.string.dialog_cancel),
								new CancelShareListener(this)).create().show();
			}
		}
	}
}
