/*
 * On each scroll event, copies the list's fast-scroller state into PimActivity and shows or hides
 * the section overlay according to isSectionVisible.
 */
package com.welnelio.pim;

import android.view.View;
import android.widget.AbsListView;

class ContactScrollListener implements AbsListView.OnScrollListener {

	ContactScrollListener(PimActivity pimActivity) {
		this.activity = pimActivity;
	}

	// 判断当前列表滚动的位置，然后设置悬浮框是否显示
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		try {

			// The two Field objects are reflection handles held by the activity. If either is null
			// the state is not updated, and a failing reflective read is only printed, so the
			// overlay update below still runs.
			if (activity.fastScrollStateField != null && activity.fastScrollerField != null) {
				activity.fastScrollState = activity.fastScrollStateField
						.getInt(activity.fastScrollerField.get(view));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Results other than 0 and 1 leave the overlay as it is.
		switch (activity.isSectionVisible(firstVisibleItem)) {
		case 0:
			activity.sectionView.setVisibility(View.GONE);
			break;

		case 1:
			activity.sectionView.setVisibility(View.VISIBLE);
			break;

		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	final PimActivity activity;
}
