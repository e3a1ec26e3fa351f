package com.galrivan.iv.home.main.category.bean;

import java.io.Serializable;

/**
 * One option inside a filter group: a label, a parameter value, a checked flag and an integer
 * scrollX, all plain stored fields.
 */
public class Children implements Serializable {
    //用于展示视频筛选页面的文字
    private String tagName;
    private String tagParam;
    // 用于表示该筛选视频类型是否被选中，默认为false
    private boolean isChecked = false;
    /**
     * Starts at 0 and is read and written only through its getter and setter. toString leaves it
     * out.
     */
    private int scrollX;

    public int getScrollX() {
        return scrollX;
    }

    public void setScrollX(int scrollX) {
        this.scrollX = scrollX;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagParam() {
        return tagParam;
    }

    public void setTagParam(String tagParam) {
        this.tagParam = tagParam;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Overwrites the flag directly. Nothing here unchecks sibling options, so any single-choice
     * rule has to be kept by the caller.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public String toString() {
        return "Children{" +
                "tagName='" + tagName + '\'' +
                ", tagParam='" + tagParam + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }
}
