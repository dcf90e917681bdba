/*
 * Binds the list given to the constructor, whose elements are account maps, to rows of the account
 * list. getView reuses a recycled row through an AccountItemTag holder stored as the view tag. It
 * fills the texts from string keys of each map, colors them from the current ThemeManager theme
 * and marks the default account. While binding, it also writes the default row's pk back into the
 * activity, and it attaches a fresh click listener and long-click listener to each row.
 */
package com.welnelio.exchange2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelio.util.ThemeManager;

import java.util.HashMap;
import java.util.List;

/**
 * 账号管理列表列表适配器
 * 
 */
class AccountListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List items;
	final AccountListActivity activity;

	public AccountListAdapter(AccountListActivity accountListActivity, Context context, List it) {
		super();
		activity = accountListActivity;
		this.context = context;
		this.items = it;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		// Returns null for every position, so getItem cannot be used to read a row's map.
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	public View getView(final int position, View v, ViewGroup parent) {
		// Each element must be a HashMap with the keys pk, sex, exchangeName, deptFullName,
		// exchangeNumber, loginNumber, pos, name and default, plus deptName when deptFullName is
		// empty; a missing key throws a NullPointerException on toString.
		HashMap item = (HashMap) items.get(position);
		AccountItemTag cache;
		// A null convertView means there is no recycled row, so a new one is inflated and its
		// child views are cached in the tag so later binds skip findViewById.
		if (v == null) {
			cache = new AccountItemTag(activity);
			inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.accountlist_item, null);
			cache.sex = (ImageView) v.findViewById(R.id.accountlist_item_sex);
			cache.name = (TextView) v.findViewById(R.id.accountlist_item_name);
			cache.exchangeName = (TextView) v.findViewById(R.id.accountlist_item_exchangename);
			cache.deptName = (TextView) v.findViewById(R.id.accountlist_item_deptname);
			cache.exchangeNumber = (TextView) v.findViewById(R.id.accountlist_item_exchangenumber);
			cache.loginNumber = (TextView) v.findViewById(R.id.accountlist_item_loginnumber);
			cache.defaultCheckBox = (ImageView) v.findViewById(R.id.accountlist_item_default);

			v.setTag(cache);
		} else {
			cache = (AccountItemTag) v.getTag();
		}

		// pk must be an integer in string form; otherwise parseInt throws NumberFormatException.
		cache.pk = Integer.parseInt(item.get("pk").toString());
		cache.sex.setImageDrawable((Drawable) item.get("sex"));
		cache.exchangeName.setText(item.get("exchangeName").toString());

		String deptFullName = item.get("deptFullName").toString();
		if (deptFullName.equals(""))
			cache.deptName.setText(item.get("deptName").toString());
		else {
			// The full name drops its first character and turns each ^ into a line break, so
			// "^Sales^East" is shown as two lines, Sales and East.
			deptFullName = deptFullName.substring(1).replace("^", "\n");
			cache.deptName.setText(deptFullName);
		}
		cache.exchangeNumber.setText("总机号：" + item.get("exchangeNumber").toString());
		cache.loginNumber.setText("账　号：" + item.get("loginNumber").toString());

		String jobPosition = item.get("pos").toString();
		// With a job position, the name is shown as "name (position)", so name plus Manager gives
		// "name (Manager)"; an empty position shows the name alone.
		if (jobPosition.equals(""))
			cache.name.setText(item.get("name").toString());
		else
			cache.name.setText(new StringBuilder(item.get("name").toString()).append(" (")
					.append(jobPosition).append(")").toString());

		cache.name.setTextColor(ThemeManager.getInstance(activity).getThemeColors().getListBigTextColor());
		cache.exchangeName.setTextColor(ThemeManager.getInstance(activity).getThemeColors()
				.getListSmallTextColor());
		cache.deptName.setTextColor(ThemeManager.getInstance(activity).getThemeColors()
				.getListSmallTextColor());
		cache.exchangeNumber.setTextColor(ThemeManager.getInstance(activity).getThemeColors()
				.getListSmallTextColor());
		cache.loginNumber.setTextColor(ThemeManager.getInstance(activity).getThemeColors()
				.getListSmallTextColor());

		// 默认帐号
		boolean isDefault = Boolean.parseBoolean(item.get("default").toString());
		if (isDefault) {
			// defaultPk on the activity is set only when the default row is actually bound, not
			// when the list is loaded.
			activity.defaultPk = cache.pk;
			cache.defaultCheckBox.setImageResource(R.drawable.fl_item_checkbox_selected);

			v.setBackgroundResource(R.drawable.bg_item_selected);
		} else {
			cache.defaultCheckBox.setImageResource(R.drawable.fl_item_checkbox_unselected);
			v.setBackgroundResource(R.drawable.bg_item_normal);
		}
		// Listeners are created anew on each bind, so a recycled view carries the position it now
		// shows, not the one it was created for.
		v.setOnClickListener(new AccountItemClickListener(this, position));
		v.setOnLongClickListener(new AccountDetailOpenListener(this));
		return v;
	}
}
