/*
 * Acts on a tapped detail row. A website value is opened with a view intent, and an executive or
 * exchange number is dialled through ContactUtils. Every other type, and any empty value, is
 * ignored.
 */
package com.welnelio.exchange2;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.welnelio.exchange2.model.ContactField;
import com.welnelio.util.ContactUtils;

class DeptDetailsItemClickListener implements AdapterView.OnItemClickListener {

	final DeptDetailsActivity activity;

	DeptDetailsItemClickListener(final DeptDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ContactField detail = activity.deptAdapter.getDetail(position);
		Uri data;
		switch (detail.type) {
		case WEBSITE:
			// Errors such as no app being able to handle the address are caught and only printed,
			// so the tap then does nothing.
			try {
				if (!TextUtils.isEmpty(detail.value)) {
					data = Uri.parse(detail.value);
					Intent it = new Intent(Intent.ACTION_VIEW, data);
					activity.startActivity(it);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case EXECUTIVE:
		case EXCHANGE:
			if (!TextUtils.isEmpty(detail.value)) {
				ContactUtils.dialNumber(activity,detail.value);
			}
			break;
		}
	}
}
