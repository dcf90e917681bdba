/*
 * Receives the clicked view from ChannelPopup; its id tells which choice was made.
 */
package com.welnelio.exchange2.im.cache;

import android.view.View;

public interface OnChannelSelectedListener {
    public void onChannelSelected(View v);
}
