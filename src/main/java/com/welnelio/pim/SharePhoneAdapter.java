/*
 * List adapter for the share dialog that shows each item map's data1 value as one text row. It
 * keeps the list it was given rather than a copy, so the check flags that
 * ShareContactItemClickListener writes through getItems land in the same maps that ShareSubmitTask
 * passes to buildTellXml.
 */
package com.welnelio.pim;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnelio.exchange2.R;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: SharePhoneAdapter
 * @Description: 分享联系人对话框联系人或邮箱适配器
 **/
class SharePhoneAdapter extends BaseAdapter {
	final ShareContactsDialog dialog;
	private LayoutInflater inflater;
	private int layoutId;
	private List<Map<String, Object>> items;

	public SharePhoneAdapter(ShareContactsDialog dialog, Context context, int layoutId,
			List<Map<String, Object>> items) {
		this.dialog = dialog;
		this.inflater = LayoutInflater.from(context);
		this.layoutId = layoutId;
		this.items = items;
	}

	public List<Map<String, Object>> getItems() {
		return items;
	}

	public Map<String, Object> getItemMap(int pos) {
		// A null list gives null items and a count of 0. Positions double as item ids.
		return items != null ? items.get(pos) : null;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return getItemMap(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		if (view == null)
			view = this.inflater.inflate(this.layoutId, null);

		((TextView) view.findViewById(R.id.share_contacts_list_item_phone))
				.setText(items.get(pos).get("data1").toString());
		return view;
	}
}
