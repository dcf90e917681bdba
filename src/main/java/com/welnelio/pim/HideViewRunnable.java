/*
 * Runnable that hides PimActivity's floating section letter when it is shown. It touches a view,
 * so it must run on the UI thread.
 */
package com.welnelio.pim;

import android.view.View;

/**
 * @ClassName: HideViewRunnable
 * @Description: 隐藏当前悬浮字母
 **/
class HideViewRunnable implements Runnable {
	final PimActivity activity;

	HideViewRunnable(PimActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.sectionView.isShown()) {
			activity.sectionView.setVisibility(View.GONE);//悬浮字母隐藏
		}
	}
}
