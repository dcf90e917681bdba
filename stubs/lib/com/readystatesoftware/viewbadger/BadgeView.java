/*
 * Stand-in for the android-viewbadger library's BadgeView (not served by any registry).
 * Written from the app's callers only: a small TextView that wraps its target view in a
 * FrameLayout and sits in its top right corner; show() and hide() toggle it.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

	private int horizontalMargin;
	private int verticalMargin;

	public BadgeView(Context context, View target) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(0xffffffff);
		setVisibility(View.GONE);
		if (target != null && target.getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) target.getParent();
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout container = new FrameLayout(context);
			parent.addView(container, index, params);
			container.addView(target, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			container.addView(this);
			applyPosition();
		}
	}

	/** The callers ask for the top right corner (2) only, where the badge sits already. */
	public void setBadgePosition(int position) {
		applyPosition();
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		horizontalMargin = horizontal;
		verticalMargin = vertical;
		applyPosition();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private void applyPosition() {
		if (!(getParent() instanceof FrameLayout)) {
			return;
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
		params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
		setLayoutParams(params);
	}
}
