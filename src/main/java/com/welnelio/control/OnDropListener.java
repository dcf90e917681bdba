/*
 * Single-method callback that receives two int positions, from and to.
 */
package com.welnelio.control;

public interface OnDropListener {
	void onDrop(int from, int to);
}
