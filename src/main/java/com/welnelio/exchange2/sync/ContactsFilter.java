/*
 * Search filter for the contacts adapter: it queries the adapter's data source with the typed
 * text, group id and mode, keeps the result list for getFiltered, and tells the adapter to refresh
 * or invalidate.
 */
package com.welnelio.exchange2.sync;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

class ContactsFilter extends Filter {

	final ContactsAdapter adapter;

	ContactsFilter(ContactsAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	private List filtered;

	public List getFiltered() {
		return filtered;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults results = new FilterResults();
		filtered = new ArrayList();

		if (constraint == null || constraint.equals("")) {
			results.count = 0;
			results.values = filtered;
		} else {
			// Doubles each single quote before searching, so O'Neil becomes O''Neil.
			constraint = constraint.toString().replace("'", "''");
			filtered = adapter.dataSource.searchContacts(constraint.toString(),
					adapter.groupId, adapter.mode);
			if (filtered.size() > 0) {
				results.count = filtered.size();
				results.values = filtered;
			}
		}
		return results;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// Zero matches, including an empty query, invalidate the list instead of refreshing it.
		if (results.count > 0) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetInvalidated();
		}
	}

}
