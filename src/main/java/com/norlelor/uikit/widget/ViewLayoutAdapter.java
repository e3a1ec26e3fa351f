/*
 * Base for adapters that feed a ViewLayout. It keeps its own copy of the data list, whose size is
 * the item count, and subclasses create and bind a holder for each position. ViewLayout calls
 * getCount, onCreateViewHolder and onBindViewHolder during each layout pass, and
 * interceptLeftOrRightKeyEvent on each focus search. The remaining members are settings and hooks
 * with default behavior.
 */
package com.norlelor.uikit.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import home.cache.ListUtils;
import com.norlelor.uikit.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for ViewLayout
 */
public abstract class ViewLayoutAdapter<V extends ViewLayout.ViewHolder, DATA> {
    private int tabIndex;
    protected Context mContext;
    protected String mTheme;
    protected int mChildMaxWidth = -1;
    private boolean isNeedRefreshAdapter = false;

    protected List<DATA> mDataList;

    public ViewLayoutAdapter(Context context, String theme) {
        mContext = context;
        mTheme = theme;
        mDataList = new ArrayList<>();
    }

    /**
     * Contents are copied into the adapter's own list, so later changes to the passed list don't
     * reach the adapter. Nothing triggers a new layout here.
     */
    public void setTabData(List<DATA> tabData) {
        mDataList.clear();
        mDataList.addAll(tabData);
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public void setBackground(View childView, Drawable background) {
        childView.setBackground(background);
    }

    /**
     * ViewLayout passes the item position as this argument.
     */
    public abstract V onCreateViewHolder(int type);

    public abstract void onBindViewHolder(V holder, int postion);

    public abstract LinearLayout.LayoutParams onCreateTabParams(V holder, int position);

    public int getCount() {
        return ListUtils.getCount(mDataList);
    }

    public void setChildMaxWidth(int childMaxWidth) {
        mChildMaxWidth = childMaxWidth;
    }

    public int getChildMaxWidth() {
        return mChildMaxWidth;
    }

    public Class getAdapterType() {
        return null;
    }

    public boolean isNeedRefreshAdapter() {
        return isNeedRefreshAdapter;
    }

    public Rect getPaddingParams() {
        return new Rect(0, 0, 0, 0);
    }

    /**
     * Clears the data and tab index and sets the flag that isNeedRefreshAdapter reports.
     */
    public void release() {
        tabIndex = 0;
        mDataList.clear();
        isNeedRefreshAdapter = true;
    }

    /**
     * interface for show
     */
    public void onShow() {
    }

    /**
     * The list-taking variants delegate to the no-argument hooks, so subclasses can override
     * either one.
     */
    public void onShow(List<View> list) {
        onShow();
    }


    /**
     * interface for hide
     */
    public void onHide() {
    }

    public void onHide(List<View> list) {
        onHide();
    }

    public void setTabFocusDownId(int viewId) {
    }

    public void afterTabViewAdded() {

    }

    /**
     * The 62 margin is converted through ResourceUtil.getPx and applies only when a second tab row
     * is visible.
     */
    public LinearLayout.LayoutParams getMultiTabLayoutParams(boolean secondTabVisible) {
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (secondTabVisible) {
            rowLayoutParams.topMargin = ResourceUtil.getPx(62);
        }
        return rowLayoutParams;
    }

    public boolean interceptLeftOrRightLongPress() {
        return true;
    }

    /**
     * ViewLayout.focusSearch calls this before each focus search.
     */
    public boolean interceptLeftOrRightKeyEvent(){
        return false;
    }
}
