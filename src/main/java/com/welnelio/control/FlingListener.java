package com.welnelio.control;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Handles flings only while an item is being dragged, and can remove that item.
 */
class FlingListener extends GestureDetector.SimpleOnGestureListener {
	
	final TouchInterceptor interceptor;
	
	FlingListener(TouchInterceptor interceptor) {
		this.interceptor = interceptor;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (interceptor.dragView != null) {
			if (velocityX > 1000) {
				Rect r = interceptor.tempRect;
				interceptor.dragView.getDrawingRect(r);
				// Integer math: a drawing rect with right = 300 gives a threshold of 300 * 2 / 3 =
				// 200.
				if ( e2.getX() > r.right * 2 / 3) {
					// fast fling right with release in the right third of the dragged view
					interceptor.stopDrag();
					interceptor.removeListener.onRemove(interceptor.srcPosition);
					interceptor.resetItemLayout(true);
				}
			}
			// the fling is consumed while dragging
			return true;
		}
		return false;
	}

}
