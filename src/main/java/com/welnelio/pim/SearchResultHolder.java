/*
 * Caches one search row's name, number and face views so SearchResultAdapter looks them up only
 * once per inflated row.
 */
package com.welnelio.pim;

import android.widget.ImageView;
import android.widget.TextView;

public class SearchResultHolder {
	protected SearchResultHolder(SearchResultAdapter searchResultAdapter) {
		this.owner = searchResultAdapter;
	}

	TextView nameView;
	TextView numberView;
	ImageView faceView;

	final SearchResultAdapter owner;
}
