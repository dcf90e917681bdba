/*
 * Holds the six child views SyncShowAdapter finds when it inflates a row, stored as the row's tag
 * so recycled rows skip findViewById.
 */
package com.welnelio.exchange2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 显示item
 * 
 */
class SyncShowItemViewHolder
{

    public LinearLayout tipLayout;

    public LinearLayout detailLayout;

    public TextView typeView;

    public TextView countView;

    public ImageView arrowView;

    public TextView nameView;
    final SyncShowActivity activity;

    SyncShowItemViewHolder(SyncShowActivity syncshowactivity)
    {
        activity = syncshowactivity;
    }
}
