/*
 * Binds recovery log rows, each a map of string fields, into the recovery_item layout. A
 * RecoveryViewHolder kept in each row's tag lets recycled views skip the findViewById lookups.
 * Text colours and avatars come from the activity's theme settings. The list is held by reference,
 * so changes to its contents are picked up whenever the list view asks again.
 */
package com.welnelio.exchange2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

class RecoveryListAdapter extends BaseAdapter {
	final RecoveryActivity activity;
	private Context context;
	private List<?> items;
	private LayoutInflater inflater;

	public RecoveryListAdapter(RecoveryActivity activity,
			Context context, List<?> items) {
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
		// Row ids are just positions, so an id changes whenever the list is reordered or filtered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any failure while binding, such as a missing key whose equals call throws or a clDate
		// that is not a number, is printed and leaves the row only partly filled.
		try {
			HashMap<String, String> item = (HashMap<String, String>) items
					.get(position);
			RecoveryViewHolder holder = null;
			if (convertView != null) {
				holder = (RecoveryViewHolder) convertView.getTag();
			} else {
				holder = new RecoveryViewHolder(activity);
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.recovery_item, null);
				holder.avatarView = (ImageView) convertView
						.findViewById(R.id.recovery_avatar);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.recovery_name);
				holder.numberView = (TextView) convertView
						.findViewById(R.id.recovery_number);
				holder.deptView = (TextView) convertView
						.findViewById(R.id.recovery_topdeptname);
				holder.repeatCountView = (TextView) convertView
						.findViewById(R.id.recovery_repeatcount);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.recovery_time);
				holder.statusIconView = (ImageView) convertView
						.findViewById(R.id.recovery_status_icon);
				convertView.setTag(holder);
			}
			// A clSex of "1" picks the woman icon; any other value, including an empty string,
			// picks the man icon.
			if (item.get("clSex").equals("1")) {
				holder.avatarView.setImageDrawable(activity.settingsManager.getThemeDrawables()
						.getWomanIcon());
			} else {
				holder.avatarView.setImageDrawable(activity.settingsManager.getThemeDrawables()
						.getManIcon());
			}
			holder.nameView
					.setTextColor(activity.settingsManager.getThemeColors().getListBigTextColor());
			// A non-empty position is appended in brackets: clName "Wang" with clPosition
			// "Manager" shows "Wang(Manager)", and an empty position shows the name alone.
			if (!item.get("clPosition").equals("")) {
				holder.nameView.setText(item.get("clName") + "("
						+ item.get("clPosition") + ")");
			} else {
				holder.nameView.setText(item.get("clName"));
			}
			holder.numberView
					.setTextColor(activity.settingsManager.getThemeColors().getListBigTextColor());
			holder.numberView.setText(item.get("clNumber"));
			holder.deptView.setTextColor(activity.settingsManager.getThemeColors()
					.getListSmallTextColor());
			holder.deptView.setText(item.get("clTopDeptName"));
			holder.repeatCountView.setTextColor(activity.settingsManager.getThemeColors()
					.getListSmallTextColor());
			// A clCount of "3" is shown as "(3)".
			holder.repeatCountView.setText("(" + item.get("clCount") + ")");
			holder.timeView.setTextColor(activity.settingsManager.getThemeColors()
					.getListSmallTextColor());
			// clDate must parse as a long, which formatRelativeTime turns into the displayed time.
			holder.timeView.setText(activity.formatRelativeTime(Long.parseLong(item.get("clDate"))));
			// Status 1, 2 and 3 pick the in, out and miss icons. Any other value, and any value
			// that is not a number, leaves the icon view's background as it was.
			switch (Integer.valueOf(item.get("clStatus"))) {
			case 1:
				holder.statusIconView.setBackgroundDrawable(activity
						.getResources().getDrawable(R.drawable.ic_list_in));
				break;
			case 2:
				holder.statusIconView.setBackgroundDrawable(activity
						.getResources().getDrawable(R.drawable.ic_list_out));
				break;
			case 3:
				holder.statusIconView.setBackgroundDrawable(activity
						.getResources().getDrawable(R.drawable.ic_list_miss));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
