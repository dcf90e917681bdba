/*
 * Caches the type label, value text and call icon views of one department detail row for reuse.
 */
package com.welnelio.exchange2;

import android.widget.ImageView;
import android.widget.TextView;

class DeptDetailViewHolder {

	final DeptDetailsAdapter adapter;
	
	DeptDetailViewHolder(final DeptDetailsAdapter adapter){
		this.adapter=adapter;
	}
	public TextView typeText;
	
	public TextView valueText;
	
	public ImageView callIcon;
}
