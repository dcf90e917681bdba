/*
 * Vertical table widget. Rows are queued as TableRowItem objects with addTextRow or addViewRow,
 * and renderRows inflates one table_row_item view per queued item into rowContainer, binding it
 * according to its concrete type. Clickable rows carry their position as an Integer tag and get a
 * TableRowClickListener or ViewRowClickListener, which forward that position to the
 * OnRowClickListener set through setClickListener. clearRows empties both the queue and the
 * rendered views.
 */
package com.welnelio.calendar2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelio.exchange2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格类控件
 */
public class TableView extends LinearLayout {
    private LayoutInflater inflater;
    private LinearLayout container;
    OnRowClickListener clickListener;

    private LinearLayout rowContainer;
    /**
     * Position of the row being rendered; renderRows resets it to 0 and advances it once per row.
     */
    private int currentIndex = 0;//当前索引

    /**
     * Queued rows in display order; they appear on screen only after renderRows.
     */
    private List rows = new ArrayList();

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        container = (LinearLayout) inflater.inflate(R.layout.table_row_container, null);
        // -1 is MATCH_PARENT, so the inflated container fills this view in both directions.
        addView(container, new LayoutParams(-1, -1));
        rowContainer = (LinearLayout) container.findViewById(R.id.table_row_container_view_layout);
    }

    /**
     * Binds with currentIndex, which renderRows keeps equal to index; rows that are neither
     * TextRowItem nor ViewRowItem are left unbound.
     */
    private void bindRow(View rowView, TableRowItem rowItem, int index) {
        if (rowItem instanceof TextRowItem) {
            bindTextRow(rowView, (TextRowItem) rowItem, currentIndex);
        } else if (rowItem instanceof ViewRowItem) {
            bindViewRow(rowView, (ViewRowItem) rowItem, currentIndex);
        }
    }

    /**
     * 绑定{@TextRowItem}所在试图
     * @param rowView 试图
     * @param item 实体
     */
    private void bindTextRow(View rowView, TextRowItem item, int index) {
        // The icon is set only when the resource id is above -1; otherwise the layout's default
        // stays.
        if (item.getImageResId() > -1) {
            ImageView iconImageView = (ImageView) rowView.findViewById(R.id.image);
            iconImageView.setBackgroundResource(item.getImageResId());
        }
        if (item.getSubtitle() != null) {
            TextView subtitleTextView = (TextView) rowView.findViewById(R.id.subtitle);
            subtitleTextView.setText(item.getSubtitle());
        } else {
            TextView subtitleTextView = (TextView) rowView.findViewById(R.id.subtitle);
            subtitleTextView.setVisibility(GONE);
        }
        TextView titleTextView = (TextView) rowView.findViewById(R.id.title);
        titleTextView.setText(item.getTitle());
        if (item.getTitleColor() > -1) {
            //如需改变字体的颜色
            TextView textView = (TextView) rowView.findViewById(R.id.title);
            textView.setTextColor(item.getTitleColor());
        }
        // This tag is the index TableRowClickListener reports.
        rowView.setTag(Integer.valueOf(index));
        if (item.isClickable()) {
            rowView.setOnClickListener(new TableRowClickListener(this));
        } else {
            //不可点击时隐藏箭头
            ImageView imageView = (ImageView) rowView.findViewById(R.id.chevron);
            imageView.setVisibility(GONE);
        }
    }

    /**
     * 绑定{@ViewRowItem}所在试图
     *  @param rowView 试图
     * @param item 实体
     */
    private void bindViewRow(View rowView, ViewRowItem item, int index) {
        // A null view leaves the inflated row as it is; otherwise the layout's placeholder
        // children are cleared before the item's view goes in.
        if (item.getView() != null) {
            LinearLayout rowLayout = (LinearLayout) rowView.findViewById(R.id.table_row_item_container_row_layout);
            rowLayout.removeAllViews();
            // The item's view must not already have a parent, or addView throws
            // IllegalStateException.
            rowLayout.addView(item.getView());

            //该view行可以被点击
            if (item.isClickable()) {
                // The tag goes on the inner layout because that layout, not rowView, gets the
                // click listener.
                rowLayout.setTag(Integer.valueOf(index));
                rowLayout.setOnClickListener(new ViewRowClickListener(this));
            }
        }
    }

    /**
     * Appends to rowContainer without removing earlier row views, so call clearRows and re-add
     * rows before rendering again.
     */
    public void renderRows() {
        currentIndex = 0;
        if (rows.size() <= 0) {
            return;
        }
        for (TableRowItem row : (List<TableRowItem>) rows) {
            View rowView = inflater.inflate(R.layout.table_row_item, null);
            bindRow(rowView, row, currentIndex);
            // Keeps the row's own clickable state in line with its item, whichever binder ran.
            rowView.setClickable(row.isClickable());
            rowContainer.addView(rowView);
            currentIndex++;
        }
    }

    public void addTextRow(TextRowItem row) {
        rows.add(row);
    }

    public void addViewRow(ViewRowItem row) {
        rows.add(row);
    }

    /**
     * Clears both the queue and the rendered views, so rows must be added again before the next
     * renderRows.
     */
    public void clearRows() {
        rows.clear();
        rowContainer.removeAllViews();
    }

    //获取行个数
    public int getCount() {
        return rows.size();
    }

    public void setClickListener(OnRowClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
