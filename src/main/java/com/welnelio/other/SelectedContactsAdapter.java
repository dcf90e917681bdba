/*
 * List adapter for the meeting participant rows. Each row shows a gender icon, the exchange ID
 * with an optional position, a labelled phone number, the company and a delete button. Rows are
 * recycled through a ContactViewHolder2 tag. The delete button carries that holder, so
 * ContactRemoveClickListener acts on activity.contacts at the bound position, which relies on
 * items and that list sharing the same order.
 */
package com.welnelio.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.model.ContactRecord;

import java.util.List;

class SelectedContactsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	final TelMeetingActivity activity;
	private Context context;
	private List items;

	public SelectedContactsAdapter(TelMeetingActivity activity, Context context,
			List items) {
		this.activity = activity;
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			final ContactRecord r = (ContactRecord) items.get(position);
			ContactViewHolder2 holder = null;
			// A new row is inflated only when there is no recycled view; otherwise the holder
			// stored as the view's tag is reused.
			if (convertView == null) {
				holder = new ContactViewHolder2(activity);
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.telmeeting_item, null);
				holder.sexIcon = (ImageView) convertView
						.findViewById(R.id.telmeeting_item_sex);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.telmeeting_item_name);
				holder.numberView = (TextView) convertView
						.findViewById(R.id.telmeeting_item_number);
				holder.deptView = (TextView) convertView
						.findViewById(R.id.telmeeting_item_deptfullname);
				holder.deleteButton = (Button) convertView
						.findViewById(R.id.telmeeting_item_del);
				convertView.setTag(holder);
			} else {
				holder = (ContactViewHolder2) convertView.getTag();
			}

			// Set on every bind, because recycled holders move between positions.
			holder.position = position;
			// The icon is chosen by getDepartment. Only the exact string "1" picks the man icon;
			// null or any other value picks the woman icon.
			if ("1".equals(r.getDepartment())) {
				holder.sexIcon.setImageDrawable(activity.settingsManager.getThemeDrawables()
						.getManIcon());
			} else {
				holder.sexIcon.setImageDrawable(activity.settingsManager.getThemeDrawables()
						.getWomanIcon());
			}

			// A record with ID abc and position x shows as abc(x); a null or empty position shows
			// the ID alone.
			if (r.getPosition() != null && !r.getPosition().equals("")) {
				holder.nameView.setText(r.getExchangeId() + "("
						+ r.getPosition() + ")");
			} else {
				holder.nameView.setText(r.getExchangeId());
			}

			holder.numberView.setText(activity.contactDao.getPhoneTypeLabel(r
					.getRemark()) + " : " + r.getNumber());
			holder.deptView.setText(r.getCompany());

			holder.deleteButton.setTag(holder);
			holder.deleteButton.setOnClickListener(new ContactRemoveClickListener(this));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return convertView;
	}
}
