/*
 * Holds one text row of a table control: an image resource, a title, a subtitle and whether the
 * row responds to taps, all fixed when the row is made.
 */
package com.welnelio.calendar2.view;

/**
 * 表格控件的文字行：图标、标题、副标题
 */
public class TextRowItem implements TableRowItem {
    private int imageResId = -1;
    private String title;
    private String subtitle;
    /**
     * The constructor never sets this field and there is no setter, so every row keeps -1.
     */
    private int titleColor = -1;
    private boolean clickable;

    public TextRowItem(int imageResId, String title, String subtitle, boolean clickable) {
        this.imageResId = imageResId;
        this.title = title;
        this.subtitle = subtitle;
        this.clickable = clickable;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getTitleColor() {
        return titleColor;
    }

    @Override
    public boolean isClickable() {
        return clickable;
    }
}
