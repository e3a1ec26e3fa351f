/*
 * Applies the box properties shared by every widget to an Android view: minimum size, layout size,
 * margins and padding, flex grow, shrink and basis, then a color or image background. render runs
 * these steps in that fixed order, and subclasses call it first before adding their own
 * type-specific work.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.render;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexboxLayout;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdWidget;
import com.iqiyi.video.adview.commonverlay.flexbox.utils.AdRenderBgUtils;

/**
 * flexbox view自定义view扩展类
 */
public class AdBaseViewRender<D extends AdWidget, V extends View> implements IAdViewRender<D, V> {

    private void setBackground(Context context, final D widget, V v) {
        int borderWidth = widget.getBorderWidth();
        int borderColor = widget.getBorderColor();
        String[] bgColors = widget.getBgColor();
        String[] radius = widget.getRadiusArray();
        String bgUrl = widget.getBgUrl();
        int tintColor = widget.getTintColor();
        AdRenderBgUtils.renderBackground(v, borderWidth, borderColor, bgColors, radius, tintColor, bgUrl,"");
    }

    private void setFlexAttrs(Context context, final D widget, V v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // Flex values are written only when the params are FlexboxLayout's; any other params are
        // left untouched.
        if (lp instanceof FlexboxLayout.LayoutParams) {
            FlexboxLayout.LayoutParams flp = (FlexboxLayout.LayoutParams) lp;
            flp.setFlexGrow(widget.getFlexGrow());
            flp.setFlexShrink(widget.getFlexShrink());
            flp.setFlexBasisPercent(widget.getFlexBasis());
            v.setLayoutParams(flp);
        }
    }

    /**
     * A view without params gets fresh FlexboxLayout params of 0 by 0, which only stick if this
     * method reaches setLayoutParams.
     */
    private void setLayout(final D widget, V view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FlexboxLayout.LayoutParams(0, 0);
        }
        if (!widget.isIgnoreSize()) {
            layoutParams.width = widget.getWidth();
            layoutParams.height = widget.getHeight();
        }
        // A zero-by-zero result, e.g. fresh params with isIgnoreSize true, or a widget width and
        // height of 0, hides the view and returns before margins, padding and setLayoutParams; a
        // view that had no params still has none, so setFlexAttrs then skips too.
        if (layoutParams.width==0 && layoutParams.height==0){
            view.setVisibility(View.GONE);
            return;
        }
        if (!widget.isIgnoreMargin()) {
            // The params must be margin-capable here, as FlexboxLayout params are.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.topMargin = widget.getTopMargin();
            marginLayoutParams.rightMargin = widget.getRightMargin();
            marginLayoutParams.bottomMargin = widget.getBottomMargin();
            marginLayoutParams.leftMargin = widget.getLeftMargin();
        }
        view.setPadding(widget.getLeftPadding(), widget.getTopPadding(), widget.getRightPadding(), widget.getBottomPadding());
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void render(Context context, D widget, V view) {
        if (widget.getMinWidth() > 0) {
            view.setMinimumWidth(widget.getMinWidth());
        }
        if (widget.getMinHeight() > 0) {
            view.setMinimumHeight(widget.getMinHeight());
        }
        setLayout(widget, view);
        setFlexAttrs(context, widget, view);
        setBackground(context, widget, view);
    }

}
