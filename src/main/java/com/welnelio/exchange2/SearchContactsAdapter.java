/*
 * Binds search results, each a map, into the given row layout: a head image, the contact name, the
 * position and the department name, with text colours taken from the activity's theme settings. It
 * reuses convertView but has no holder, so it looks up the four child views on every call.
 */
package com.welnelio.exchange2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelio.exchange2.dao.ContactColumn;
import com.welnelio.exchange2.dao.DeptColumn;
import com.welnelio.util.ItemListAdapter;

import java.util.List;
import java.util.Map;

class SearchContactsAdapter extends ItemListAdapter {
	final SearchContactsActivity activity;
	public SearchContactsAdapter(SearchContactsActivity activity, Context context,
			List<?> items, int layoutId) {
		super(context, items, layoutId);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.getInflater().inflate(this.getLayoutId(), null);
		}

		// Every value is read from getItems(), the same list SearchContactsItemClickListener reads
		// on a tap, so positions line up with the rows drawn.
		TextView textView_name = (TextView) convertView
				.findViewById(R.id.exchange_contacts_search_listview_item_name);
		TextView textView_position = (TextView) convertView
				.findViewById(R.id.exchange_contacts_search_listview_item_position);
		TextView textView_deptName = (TextView) convertView
				.findViewById(R.id.exchange_contacts_search_listview_item_deptName);
		ImageView imageView_head = (ImageView) convertView
				.findViewById(R.id.exchange_contacts_search_listview_item_head);

		// The headImg value must be a Drawable, and a null value clears the image.
		imageView_head.setImageDrawable((Drawable) ((Map<String, ?>) this
				.getItems().get(position)).get("headImg"));
		// The name, position and department values must be present and non-null, because toString
		// is called on each one. A row missing cPosition, for example, throws here rather than
		// showing a blank.
		textView_name
				.setText(((Map<String, ?>) this.getItems().get(position)).get(
						ContactColumn.cName.toString()).toString());
		textView_name.setTextColor(activity.settingsManager.getThemeColors().getListBigTextColor());
		textView_position
				.setText(((Map<String, ?>) this.getItems().get(position)).get(
						ContactColumn.cPosition.toString()).toString());
		textView_position
				.setTextColor(activity.settingsManager.getThemeColors().getListBigTextColor());
		textView_deptName
				.setText(((Map<String, ?>) this.getItems().get(position)).get(
						DeptColumn.dName.toString()).toString());
		textView_deptName.setTextColor(activity.settingsManager.getThemeColors()
				.getListSmallTextColor());
		return convertView;
	}
}
