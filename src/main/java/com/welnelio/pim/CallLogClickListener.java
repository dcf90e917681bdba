/*
 * Opens CallLogDetailActivity for the call-log row whose position is stored in the clicked view's
 * tag, passing the entry's display name as clId and the position as pos.
 */
package com.welnelio.pim;

import android.content.Intent;
import android.view.View;

import com.welnelio.pim.model.ContactDetail;

class CallLogClickListener implements View.OnClickListener {

	CallLogClickListener(Dial2Activity dialActivity) {
		this.activity = dialActivity;
	}

	@Override
	public void onClick(View v) {
		try {
			// The tag must be an Integer position; any other tag, or a position outside the
			// adapter's list, throws and is only printed.
			int pos = (Integer) v.getTag();
			ContactDetail cd = activity.callLogAdapter.getLogItem(pos);

			// 点击查看详情
			Intent in = new Intent(activity, CallLogDetailActivity.class);
			// 启动通话记录明细activity
			in.putExtra("clId", cd.getDisplayName());
			in.putExtra("pos", pos);
			activity.startActivity(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final Dial2Activity activity;
}
