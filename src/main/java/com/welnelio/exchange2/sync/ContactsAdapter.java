/*
 * List adapter that shows contact rows held as maps, each drawn as the contact name followed by
 * its department name in one text view. Searches go through ContactsFilter, which reads the
 * adapter's data source, group id and mode. When the filter publishes matches,
 * notifyDataSetChanged swaps the item list for the filter's results before redrawing.
 */
package com.welnelio.exchange2.sync;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.welnelio.exchange2.dao.ContactColumn;
import com.welnelio.exchange2.dao.ContactDao;
import com.welnelio.exchange2.dao.DeptColumn;
import com.welnelio.util.ThemeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description: 联系人列表的Adapter
 * 
 */
public class ContactsAdapter extends BaseAdapter implements Filterable {

	private List items;
	private LayoutInflater inflater;
	private int layoutResId;
	private ContactsFilter filter;

	private ThemeManager themeManager;

	ContactDao dataSource;
	String groupId;
	int mode;

	private Context context;
	private float density;

	public ContactsAdapter(Context context, List items, int layoutResId,
			ContactDao dataSource, String groupId, int mode) {
		// A null list becomes an empty one, so getCount starts at zero.
		this.items = items != null ? items : new ArrayList();
		inflater = LayoutInflater.from(context);
		this.layoutResId = layoutResId;
		this.themeManager = ThemeManager.getInstance(context);
		this.dataSource = dataSource;

		this.context = context;
		this.groupId = groupId;
		this.mode = mode;
		this.density = this.context.getResources().getDisplayMetrics().density;
	}

	public Map getItemAt(int position) {
		// A position past the end gives null, and getView then leaves the row as inflated or
		// recycled.
		return (items != null && items.size() > position) ? (Map) items
				.get(position) : null;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new ContactsFilter(this);
		}
		return filter;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layoutResId, null);
		}

		Map item = getItemAt(position);

		if (item != null) {
			// Both map values must be present; name and department are joined by four spaces.
			String title = item.get(ContactColumn.cName.toString()).toString();
			String depts = item.get(DeptColumn.dName.toString()).toString();
			TextView text1 = (TextView) convertView
					.findViewById(android.R.id.text1);
			text1.setText(title + "    " + depts);

			// Ten density-independent pixels of vertical padding; at density 2.0 that is 20 px.
			convertView.setPadding(convertView.getPaddingLeft(),
					(int) (10 * density), convertView.getPaddingRight(),
					(int) (10 * density));
			text1.setTextSize(18);

			text1.setTextColor(themeManager.getThemeColors().getListBigTextColor());
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Takes the filter's last search results as items, so getFilter has to have created the
		// filter before this runs.
		items = filter.getFiltered();
		super.notifyDataSetChanged();
	}

}
