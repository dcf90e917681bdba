/*
 * Callback that receives a selected position as an int.
 */
package com.welnelio.exchange2.im.cache;

public interface OnIndexSelectedListener {
    public void onIndexSelected (int position);
}
