package com.welnelio.control;

/**
 * Callback interface for implementing drag actions.
 */
public interface OnDragListener {
	/**
	 * Notification that an item is being dragged.
	 * @param from the original position of the item being dragged.
	 * @param to the proposed new position of the item.
	 */
	void onDrag(int from, int to);
}
