/*
 * Base for schedule list entries; each subclass sets layoutId, which ScheduleListAdapter switches
 * on to choose a binder.
 */
package com.welnelio.calendar2.list;

public class ListItem {
	protected int layoutId;
	
	public int getLayoutId() {
		return layoutId;
	}

	final ScheduleListAdapter adapter;
	public ListItem(ScheduleListAdapter adapter) {
		super();
		this.adapter=adapter;
	}
	
}
