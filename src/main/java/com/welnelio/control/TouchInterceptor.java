package com.welnelio.control;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged to a new place: a row pressed in its right-hand grab area
 * (the last fifth) follows the finger, and on release the drop listener gets the old and the new
 * position. A fast fling to the right while dragging removes the row (FlingListener).
 */
public class TouchInterceptor extends ListView {
	View dragView;
	Rect tempRect = new Rect();
	OnRemoveListener removeListener;
	int srcPosition = INVALID_POSITION;

	private com.welnelio.control.OnDragListener dropListener;
	private GestureDetector gestureDetector;
	private boolean dragEnabled = true;
	private int dragPosition = INVALID_POSITION;

	public TouchInterceptor(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new FlingListener(this));
	}

	public void setDropListener(com.welnelio.control.OnDragListener listener) {
		dropListener = listener;
	}

	/** true: rows can be dragged (custom order); false: the list only scrolls. */
	public void setDragStatus(boolean enabled) {
		dragEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (dragEnabled && dropListener != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != INVALID_POSITION) {
				View item = getChildAt(position - getFirstVisiblePosition());
				if (ev.getX() > item.getWidth() * 4 / 5) {
					srcPosition = position;
					dragPosition = position;
					dragView = item;
					dragView.setPressed(true);
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragView == null) {
			return super.onTouchEvent(ev);
		}
		if (removeListener != null && gestureDetector.onTouchEvent(ev)) {
			return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != INVALID_POSITION) {
				dragPosition = position;
			}
			break;
		case MotionEvent.ACTION_UP:
			int from = srcPosition;
			int to = dragPosition;
			stopDrag();
			resetItemLayout(false);
			if (to != INVALID_POSITION && to != from) {
				dropListener.onDrag(from, to);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			resetItemLayout(false);
			break;
		}
		return true;
	}

	/** Ends the drag; the dragged row no longer follows the finger. */
	void stopDrag() {
		if (dragView != null) {
			dragView.setPressed(false);
			dragView = null;
		}
	}

	/** Forgets the drag positions; after a removal the rows are laid out anew. */
	void resetItemLayout(boolean removed) {
		srcPosition = INVALID_POSITION;
		dragPosition = INVALID_POSITION;
		if (removed) {
			requestLayout();
		}
	}
}
