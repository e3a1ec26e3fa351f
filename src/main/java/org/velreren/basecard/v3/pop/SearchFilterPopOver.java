/*
 * Drop-down popup that lists the leaves of a CategoryGroup as full-width, centered rows. Selecting
 * a row stores its index on the group, rewrites every leaf's defaultSelected flag, recolors the
 * rows, calls the external listener and then closes the popup. Background and text colors depend
 * on dark mode.
 */
package org.velreren.basecard.v3.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import density.DensityUtils;

import theme.ThemeHelper;

import org.velreren.basecard.v3.data.component.CategoryGroup;
import org.velreren.basecard.v3.data.element.CategoryLeaf;
import org.velreren.basecore.widget.popupwindow.component.ItemPopupWindow;

import res.ViewIds;

public class SearchFilterPopOver extends ItemPopupWindow {

    public SearchFilterPopOver(Context context) {
        super(context, true, false, -1);
        mRootLinearLayout.setArrowOrientation(0);
        mRootLinearLayout.setArrowStyle(1);
        // The arrow is anchored 26dp from the end edge. The root layout's own mask drawing is
        // turned off while the popup-level mask is enabled.
        mRootLinearLayout.setArrowPosition(Gravity.END, DensityUtils.dipToPx(context, 26));
        mRootLinearLayout.setEnableDrawMask(false);
        setNeedMask(true);
    }

    private CategoryGroup categoryGroup;
    private View.OnClickListener listener;

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void renderBackground(Context context) {
        // One of two background colors, chosen by dark mode.
        int color = ThemeHelper.isDarkMode(mContext) ? 0xff14161A : 0xffffffff;
        mRootLinearLayout.setPaintColor(color);
    }

    @Override
    protected void renderText(TextView textView, boolean selected) {
        // Selected and unselected rows each pick one of two colors by dark mode.
        int textColor = selected ? (ThemeHelper.isDarkMode(mContext) ? 0xff19A63E : 0xff00B32D)
                : (ThemeHelper.isDarkMode(mContext) ? 0xe6FFFFFF : 0xe6000000);
        textView.setTextColor(textColor);
        ViewGroup.LayoutParams textLayoutParam = textView.getLayoutParams();
        // The margin reset and full width apply only when the params support margins; centering is
        // always applied.
        if (textLayoutParam instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) textLayoutParam).leftMargin = 0;
            textLayoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            textView.setLayoutParams(textLayoutParam);
        }
        textView.setGravity(Gravity.CENTER);
    }

    @Override
    protected int getTextLeftMargin() {
        return 0;
    }

    @Override
    protected int getMiniWidth() {
        return DensityUtils.dipToPx(mContext, 110);
    }

    public void setCategoryGroup(CategoryGroup categoryGroup, int position) {
        this.categoryGroup = categoryGroup;
        // A null or empty leaf list adds no rows. Rows are added in list order, and each listener
        // captures its own index and the group position.
        if (categoryGroup.categoryLeafList != null && categoryGroup.categoryLeafList.size() > 0) {
            for (int i = 0; i < categoryGroup.categoryLeafList.size(); i++) {
                CategoryLeaf categoryLeaf = categoryGroup.categoryLeafList.get(i);
                // Only the first default leaf sets selectIndex when it is still -1. For example,
                // flags [0,1,1] give selectIndex 1, yet rows 1 and 2 both start rendered as
                // selected.
                if (categoryGroup.selectIndex == -1 && categoryLeaf.defaultSelected == 1) {
                    categoryGroup.selectIndex = i;
                }
                final int id = i;
                View.OnClickListener dropDownListener = view -> {
                    // The tags are set on the clicked view before the listener runs, so it can
                    // read the index, the position and the sort marker.
                    view.setTag(id);
                    view.setTag(ViewIds.tagPosition, position);
                    view.setTag(ViewIds.tagSortType, "sort_tag");
                    categoryGroup.selectIndex = id;
                    notifyChange(id);
                    if (listener != null) {
                        listener.onClick(view);
                    }
                    // Dismissal is posted so it runs after this click has been fully handled.
                    view.post(this::dismiss);
                };
                addItem(categoryLeaf.leafName, dropDownListener, categoryLeaf.defaultSelected == 1);
            }
        }
    }

    private void notifyChange(int select) {
        for (int i = 0; i < getItemLayouts().size(); i++) {
            LinearLayout lint = getItemLayouts().get(i);
            // The size check skips leaf updates for any layouts beyond the leaf count, but those
            // rows are still recolored.
            if (categoryGroup.categoryLeafList.size() > i) {
                categoryGroup.categoryLeafList.get(i).defaultSelected = select == i ? 1 : 0;
            }
            TextView textView = lint.findViewById(ViewIds.itemText);
            renderText(textView, select == i);

        }
    }
}
