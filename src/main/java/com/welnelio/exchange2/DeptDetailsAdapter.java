/*
 * Lists a department's detail fields, each a ContactField, as rows with a type label, a value text
 * and a call icon. setItems swaps the whole list and refreshes the view, and the item click
 * listener reads rows back through getDetail. Only the executive and exchange types can show the
 * call icon, and only when they hold a value.
 */
package com.welnelio.exchange2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelio.exchange2.model.ContactField;

import java.util.List;

class DeptDetailsAdapter extends BaseAdapter {

	final DeptDetailsActivity activity;

	/**
	 * Null until setItems is called, during which time getCount reports 0.
	 */
	private List items;

	private Context context;

	public DeptDetailsAdapter(final DeptDetailsActivity activity,Context context) {
		this.activity = activity;
		this.context = context;
	}
	/**
	 * Casts without checking, so items must hold only ContactField objects and position must be in
	 * range.
	 */
	public ContactField getDetail(int position) {
		return (ContactField) items.get(position);
	}
	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getDetail(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeptDetailViewHolder holder;
		// 避免每次都inflate View
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.exchange_dept_details_listview_item, null);
			holder = new DeptDetailViewHolder(this);
			convertView.setTag(holder);
		} else {
			holder = (DeptDetailViewHolder) convertView.getTag();
		}
		holder.typeText = (TextView) convertView
				.findViewById(R.id.exchange_dept_details_listview_item_text_type);
		holder.valueText = (TextView) convertView
				.findViewById(R.id.exchange_dept_details_listview_item_text_value);
		holder.callIcon = (ImageView) convertView
				.findViewById(R.id.exchange_dept_details_listview_item_img_call);
		ContactField detail = getDetail(position);
		// Visibility is set in every branch because a recycled row may still carry the icon state
		// of its previous item.
		switch (detail.type) {
		case WEBSITE:
			holder.typeText.setText(activity.getString(R.string.dept_detail_website));
			holder.callIcon.setVisibility(View.GONE);
			break;
		case ADDRESS:
			holder.typeText.setText(activity.getString(R.string.dept_detail_address));
			holder.callIcon.setVisibility(View.GONE);
			break;
		case FAX:
			holder.typeText.setText(activity.getString(R.string.dept_detail_fax));
			holder.callIcon.setVisibility(View.GONE);
			break;
		case EXECUTIVE:
			holder.typeText.setText(activity.getString(R.string.dept_detail_executive));
			// An empty phone value hides the icon, which matches the click listener dialling only
			// non-empty values.
			if (TextUtils.isEmpty(detail.value)) {
				holder.callIcon.setVisibility(View.GONE);
			} else {
				holder.callIcon.setVisibility(View.VISIBLE);
			}
			break;
		case EXCHANGE:
			holder.typeText.setText(activity.getString(R.string.dept_detail_exchange));
			if (TextUtils.isEmpty(detail.value)) {
				holder.callIcon.setVisibility(View.GONE);
			} else {
				holder.callIcon.setVisibility(View.VISIBLE);
			}
			break;
		case ZIPCODE:
			holder.typeText.setText(activity.getString(R.string.dept_detail_zipcode));
			holder.callIcon.setVisibility(View.GONE);
			break;
		// Any other type gets the generic label and no icon.
		default:
			holder.typeText.setText(activity.getString(R.string.dept_detail_other));
			holder.callIcon.setVisibility(View.GONE);
			break;
		}
		// An empty or null value is shown as the placeholder 无.
		holder.valueText.setText(TextUtils.isEmpty(detail.value) ? "无" : detail.value);

		return convertView;
	}
}
