/*
 * Base for bottom banner marks that gives subclasses one text-styling routine and a colour lookup
 * with a fallback.
 */
package org.velreren.basecard.v3.mark;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;

public abstract class BaseBottomBannerMarkViewModel<VH extends BaseBottomBannerMarkViewModel.ViewHolder> extends
        AbsMarkViewModel<VH> {
    static class ViewHolder extends AbsMarkViewModel.ViewHolder {
        public ViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Defaults to a single line at 11 dip.
     */
    protected void setMarkText(TextView markView, String text, int color, int gravity) {
        setMarkText(markView, text, color, gravity, 1, 11);
    }

    /**
     * Empty text hides the view and returns before any styling. A maxlines of 1 or less, including
     * zero or negatives, gives a single line; larger values let the text wrap to that many lines.
     * Padding comes from the shared default horizontal and vertical values.
     */
    protected void setMarkText(TextView markView, String text, int color, int gravity, int maxlines, int textSize) {
        if (TextUtils.isEmpty(text)) {
            markView.setVisibility(View.GONE);
            return;
        }

        markView.setText(text);
        markView.setTextColor(color);
        markView.setGravity(gravity);
        markView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        markView.setIncludeFontPadding(false);
        if (maxlines <= 1) {
            markView.setSingleLine(true);
            markView.setMaxLines(1);
        } else {
            markView.setSingleLine(false);
            markView.setMaxLines(maxlines);
        }

        markView.setVisibility(View.VISIBLE);

        markView.setPadding(sDefaultHorizontalPadding, sDefaultVerticalPadding,
                sDefaultHorizontalPadding, sDefaultVerticalPadding);
    }

    public BaseBottomBannerMarkViewModel(int type, boolean stay, Mark markData) {
        super(type, stay, markData);
    }

    /**
     * An empty or null name returns defaultColor without a lookup; otherwise the colour map is
     * consulted with the same fallback.
     */
    protected int getColor(String colorName,int defaultColor){
        return !TextUtils.isEmpty(colorName) ? getColorFromColorMap(colorName, defaultColor) : defaultColor;
    }
}
