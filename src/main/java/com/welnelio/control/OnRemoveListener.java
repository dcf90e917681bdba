/*
 * Single-method callback that receives one int position.
 */
package com.welnelio.control;

public interface OnRemoveListener {
	void onRemove(int position);
}
