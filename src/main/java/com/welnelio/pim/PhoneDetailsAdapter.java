/*
 * Binds each phone number row of the contact details screen: a type label, the number, and an SMS
 * button whose look and click action depend on whether the number passes
 * CommonUtils.isValidMobile. The SMS area gets a HighlightTouchListener for press feedback and
 * either SendSmsClickListener or NoOpClickListener for clicks.
 */
package com.welnelio.pim;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelio.util.CommonUtils;
import com.welnelio.util.ContactUtils;
import com.welnelio.util.ItemListAdapter;
import com.welnelio.exchange2.R;

import java.util.List;
import java.util.Map;

/**
 * 构建ListView适配器
 * 
 */
class PhoneDetailsAdapter extends ItemListAdapter {

	final ContactsDetailsActivity activity;
	public PhoneDetailsAdapter(ContactsDetailsActivity activity,
			Context context, List<Map<String, Object>> dataList,
			int layoutId) {
		super(context, dataList, layoutId);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.getInflater().inflate(this.getLayoutId(), null);
		}
		TextView txtType = (TextView) convertView
				.findViewById(R.id.contacts_details_listview_type);
		TextView txtPhone = (TextView) convertView
				.findViewById(R.id.contacts_details_listview_phoneno);
		String phoneNumber = this.getItems().get(position).get(
				Phone.NUMBER).toString();
		// The string form of the Phone.TYPE value must parse as an int, which getPhoneTypeLabel
		// turns into the label text.
		txtType.setText(ContactUtils.getPhoneTypeLabel(Integer
				.parseInt(this.getItems().get(position).get(Phone.TYPE)
						.toString())));
		txtType.setTextColor(activity.settingsManager.getThemeColors().getListBigTextColor());
		txtPhone.setText(phoneNumber);
		txtPhone.setTextColor(activity.settingsManager.getThemeColors().getListSmallTextColor());

		LinearLayout layoutSms = (LinearLayout) convertView
				.findViewById(R.id.contacts_details_listview_sms_layout);
		// Background, icon and listeners are all set on every bind because the row view may come
		// from a row in another state, such as a pressed or gray one.
		layoutSms.setBackgroundColor(activity.getResources().getColor(
				android.R.color.transparent));
		layoutSms.setOnTouchListener(new HighlightTouchListener(this));
		ImageView imgSms = (ImageView) convertView
				.findViewById(R.id.contacts_details_listview_sms);
		imgSms.setImageResource(R.drawable.ic_contacts_sms);

		if (!CommonUtils.isValidMobile(phoneNumber)) {
			imgSms.setImageResource(R.drawable.ic_contacts_sms_gray);
			layoutSms.setOnClickListener(new NoOpClickListener(this));
		} else {
			// The listener keeps this row's position and reads the number again from getItems when
			// clicked.
			layoutSms.setOnClickListener(new SendSmsClickListener(this, position));
		}
		return convertView;
	}
}
