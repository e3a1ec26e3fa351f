/*
 * Renders a container node of the flexbox ad tree as a FlexboxLayout. It sizes and styles the
 * layout from the node's UI info and maps the CSS-style flex strings to flexbox library constants.
 * Then it renders each child model and adds that child's view. Children are attached with
 * addChildViewModel before render, and their order there becomes the order of views in the layout.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.impl.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.flexbox.AlignContent;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;

import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.AdUIInfo;
import com.iqiyi.video.adview.commonverlay.flexbox.utils.AdConvertUtils;
import com.iqiyi.video.adview.commonverlay.flexbox.utils.AdUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The view model of a container node (UIView): a FlexboxLayout with the node's size, background
 * colour and flex attributes (direction, wrap, justify-content, align-items, align-content, as
 * CSS names them). Rendering it renders its children and adds their views in order.
 */
public class AdVMFlexLayout extends AdViewModel implements IAdViewModelGroup {

    /**
     * Child models in insertion order; null children are dropped on add.
     */
    private final List<IAdViewModel> mChildren = new ArrayList<>();

    public AdVMFlexLayout(Context context) {
        super(context);
    }

    @Override
    public void addChildViewModel(IAdViewModel child) {
        if (child != null) {
            mChildren.add(child);
        }
    }

    @Override
    public void render() {
        // getView builds the view without a container when it was not built yet, so render also
        // works before createView. A missing holder, or a view that is not a FlexboxLayout, makes
        // render do nothing.
        View view = mViewHolder == null ? null : mViewHolder.getView();
        if (!(view instanceof FlexboxLayout)) {
            return;
        }
        FlexboxLayout layout = (FlexboxLayout) view;
        AdUIInfo info = getUIInfo();
        // Without UI info the layout keeps its current attributes, but the children are still
        // rendered and added.
        if (info != null) {
            applyContainer(layout, info);
        }
        for (IAdViewModel child : mChildren) {
            child.render();
            View childView = child.getViewHolder() == null ? null : child.getViewHolder().getView();
            // Only a view with no parent is added: Android throws when a view that already has a
            // parent is added, and this check also stops a second render from adding a child
            // twice.
            if (childView != null && childView.getParent() == null) {
                layout.addView(childView);
            }
        }
    }

    private void applyContainer(FlexboxLayout layout, AdUIInfo info) {
        // Reuses the layout's existing params when it has them; otherwise makes new flexbox params
        // with the node's size.
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        if (params == null) {
            params = new FlexboxLayout.LayoutParams(info.getWidth(), info.getHeight());
        } else {
            params.width = info.getWidth();
            params.height = info.getHeight();
        }
        // A size of 0 is turned into WRAP_CONTENT, so a 0 from the UI info never collapses the
        // layout to nothing.
        if (params.width == 0) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (params.height == 0) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // The params are set back even when the existing ones were edited in place, so that the
        // new size takes effect.
        layout.setLayoutParams(params);
        // The background is set only when a colour was given; otherwise the layout keeps its
        // current background.
        if (!AdUtils.isEmpty(info.getBgColor())) {
            layout.setBackgroundColor(AdConvertUtils.convertColor(info.getBgColor(), 0));
        }
        layout.setFlexDirection(direction(info.getFlexDirection()));
        layout.setFlexWrap(wrap(info.getFlexWrap()));
        layout.setJustifyContent(justify(info.getJustifyContent()));
        layout.setAlignItems(alignItems(info.getAlignItems()));
        layout.setAlignContent(alignContent(info.getAlignContent()));
    }

    /**
     * Each mapper calls equals on the string constant, so a null value is accepted. Any unknown or
     * missing value falls back to the CSS default: row, nowrap, flex-start, stretch and stretch.
     */
    private static int direction(String value) {
        if ("column".equals(value)) {
            return FlexDirection.COLUMN;
        } else if ("row-reverse".equals(value)) {
            return FlexDirection.ROW_REVERSE;
        } else if ("column-reverse".equals(value)) {
            return FlexDirection.COLUMN_REVERSE;
        }
        return FlexDirection.ROW;
    }

    private static int wrap(String value) {
        if ("wrap".equals(value)) {
            return FlexWrap.WRAP;
        } else if ("wrap-reverse".equals(value)) {
            return FlexWrap.WRAP_REVERSE;
        }
        return FlexWrap.NOWRAP;
    }

    private static int justify(String value) {
        if ("flex-end".equals(value)) {
            return JustifyContent.FLEX_END;
        } else if ("center".equals(value)) {
            return JustifyContent.CENTER;
        } else if ("space-between".equals(value)) {
            return JustifyContent.SPACE_BETWEEN;
        } else if ("space-around".equals(value)) {
            return JustifyContent.SPACE_AROUND;
        } else if ("space-evenly".equals(value)) {
            return JustifyContent.SPACE_EVENLY;
        }
        return JustifyContent.FLEX_START;
    }

    private static int alignItems(String value) {
        if ("flex-start".equals(value)) {
            return AlignItems.FLEX_START;
        } else if ("flex-end".equals(value)) {
            return AlignItems.FLEX_END;
        } else if ("center".equals(value)) {
            return AlignItems.CENTER;
        } else if ("baseline".equals(value)) {
            return AlignItems.BASELINE;
        }
        return AlignItems.STRETCH;
    }

    /**
     * Unlike justify, this mapper has no space-evenly, so that value falls back to stretch.
     */
    private static int alignContent(String value) {
        if ("flex-start".equals(value)) {
            return AlignContent.FLEX_START;
        } else if ("flex-end".equals(value)) {
            return AlignContent.FLEX_END;
        } else if ("center".equals(value)) {
            return AlignContent.CENTER;
        } else if ("space-between".equals(value)) {
            return AlignContent.SPACE_BETWEEN;
        } else if ("space-around".equals(value)) {
            return AlignContent.SPACE_AROUND;
        }
        return AlignContent.STRETCH;
    }
}
