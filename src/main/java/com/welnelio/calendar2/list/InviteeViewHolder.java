/*
 * Caches the four text views and the call control of one reused invitee row, together with the
 * adapter that created it.
 */
package com.welnelio.calendar2.list;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class InviteeViewHolder {
	public TextView orgText;
	public TextView nameText;
	public TextView postText;
	public TextView phoneText;
	public LinearLayout callButton;
	
	final InviteeAdapter adapter;
	
	public InviteeViewHolder(InviteeAdapter adapter){
		this.adapter=adapter;
	}
}
