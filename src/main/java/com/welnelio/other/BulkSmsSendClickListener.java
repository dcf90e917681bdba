/*
 * Send button handler. It validates the message text and the recipients, then either starts
 * ImportContactsTask to fill in placeholder tokens or sends the text directly. Afterwards it
 * reports the send through ContactUtils.
 */
package com.welnelio.other;

import android.view.View;
import android.widget.Toast;

import com.welnelio.exchange2.R;
import com.welnelio.util.ContactUtils;

import java.util.ArrayList;

class BulkSmsSendClickListener implements View.OnClickListener {
	final BulkSmsActivity activity;

	BulkSmsSendClickListener(BulkSmsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			String content = activity.contentEdit.getText().toString().trim();
			if (content.equals("")) {
				Toast.makeText(
						activity,
						activity.getString(R.string.bulksms_tips_sms_empty),
						Toast.LENGTH_LONG).show();
			} else if (activity.selectedRecipients.size() <= 0 || activity.recipientSet.size() <= 0) {
				Toast.makeText(
						activity,
						activity.getString(R.string.bulksms_tips_contact_empty),
						Toast.LENGTH_LONG).show();
			} else {
				// Any of the four tokens inserted by the Insert*PlaceholderListener buttons routes
				// the text through ImportContactsTask; PlaceholderTextWatcher uses the same test
				// to label the button.
				if (content.indexOf("[%姓氏%]") != -1
						|| content.indexOf("[%姓名%]") != -1
						|| content.indexOf("[%职务%]") != -1
						|| content.indexOf("[%尊称%]") != -1) {
					new ImportContactsTask(activity)
							.execute(new String[]{content});
				} else {
					activity.sendSms(content, false);
				}
				String shareSms = activity.getString(R.string.app_share_sms);
				ArrayList phones = activity.filterMobileNumbers(activity.selectedRecipients);
				// This step runs on both paths. When the text lacks the share string,
				// broadcastSendSms is called once per filtered mobile number, for example three
				// times for three numbers.
				if(!content.contains(shareSms)){
					for(int i=0; i<phones.size(); i++){
						ContactUtils.broadcastSendSms(activity);
					}
				}else{
					ContactUtils.shareSmsDetail(activity, phones);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
