/*
 * Linear layout that shows one child per item of an AttachmentAdapter. Whenever an adapter is set,
 * refreshViews builds each item view and puts it at the matching position. Every ImageButton that
 * is a direct child of an item view gets the stored click listener.
 */
package com.welnelio.calendar2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.welnelio.calendar2.list.AttachmentAdapter;

public class AttachmentLayout extends LinearLayout {
    private AttachmentAdapter adapter;
    private OnClickListener clickListener = null;

    public AttachmentLayout(Context context) {
        super(context);
    }

    public AttachmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Requires an adapter; each item view is built fresh with no convertView, and children beyond
     * getCount() are left in place.
     */
    public void refreshViews() {
        for (int i = 0; i < adapter.getCount(); i++) {
            ViewGroup view = (ViewGroup) adapter.getView(i, null, null);
            int count = view.getChildCount();
            for (int j = 0; j < count; j++) {
                View childView = view.getChildAt(j);
                if (childView instanceof ImageButton) {
                    childView.setOnClickListener(clickListener);
                }
            }
            //替换该位置上已有的view
            if (getChildAt(i) != null) {
                // Removing first keeps exactly one view at position i after the insert below.
                this.removeViewAt(i);
            }
            this.addView(view, i);
        }
    }

    public AttachmentAdapter getAdapter() {
        return adapter;
    }

    public OnClickListener getOnClickListener() {
        return clickListener;
    }

    /**
     * Set the click listener before the adapter, since refreshViews reads clickListener while
     * wiring the buttons.
     */
    public void setAdapter(AttachmentAdapter adapter) {
        this.adapter = adapter;
        refreshViews();
    }

    /**
     * The listener is stored for the item ImageButtons and not registered on the layout itself.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

}
