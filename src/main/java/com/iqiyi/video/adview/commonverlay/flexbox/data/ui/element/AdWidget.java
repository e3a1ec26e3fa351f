package com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element;

import com.iqiyi.video.adview.commonverlay.flexbox.utils.AdConvertUtils;
import com.iqiyi.video.adview.commonverlay.flexbox.utils.AdDimenUtils;
import com.iqiyi.video.adview.commonverlay.flexbox.utils.AdUtils;

/**
 * Base of the flexbox ad elements (texts, images, buttons): id, size, margins and padding,
 * background colours, border, corner radii, minimum size and flex attributes, as AdWidgetParser
 * reads them. Sizes are kept as the file wrote them ("20px", "50%", "auto", "fill") and resolved
 * to pixels by the getters: percentages against the screen, px values as AdConvertUtils does.
 */
public class AdWidget {

    String id;
    int tintColor;
    String width;
    String height;
    String topMargin;
    String rightMargin;
    String bottomMargin;
    String leftMargin;
    String topPadding;
    String rightPadding;
    String bottomPadding;
    String leftPadding;
    String[] bgColor;
    String bgUrl;
    int borderWidth;
    int borderColor;
    String[] radiusArray;
    String minWidth;
    String minHeight;
    float flexGrow;
    float flexShrink = 1f;
    float flexBasis;

    public String getId() {
        return id;
    }

    public int getTintColor() {
        return tintColor;
    }

    /** True when the file gave no size: the view keeps the size it has. */
    public boolean isIgnoreSize() {
        return AdUtils.isEmpty(width) && AdUtils.isEmpty(height);
    }

    /** True when the file gave no margin: the view keeps its margins. */
    public boolean isIgnoreMargin() {
        return topMargin == null && rightMargin == null && bottomMargin == null && leftMargin == null;
    }

    /** Width in pixels; WRAP_CONTENT when the file gave none. */
    public int getWidth() {
        return AdDimenUtils.resolveDimen(width, AdUtils.getScreenWidth(), -2);
    }

    /** Height in pixels; WRAP_CONTENT when the file gave none. */
    public int getHeight() {
        return AdDimenUtils.resolveDimen(height, AdUtils.getScreenHeight(), -2);
    }

    public int getTopMargin() {
        return AdDimenUtils.resolveDimen(topMargin, AdUtils.getScreenHeight(), 0);
    }

    public int getRightMargin() {
        return AdDimenUtils.resolveDimen(rightMargin, AdUtils.getScreenWidth(), 0);
    }

    public int getBottomMargin() {
        return AdDimenUtils.resolveDimen(bottomMargin, AdUtils.getScreenHeight(), 0);
    }

    public int getLeftMargin() {
        return AdDimenUtils.resolveDimen(leftMargin, AdUtils.getScreenWidth(), 0);
    }

    public int getTopPadding() {
        return AdConvertUtils.convertDimension(topPadding);
    }

    public int getRightPadding() {
        return AdConvertUtils.convertDimension(rightPadding);
    }

    public int getBottomPadding() {
        return AdConvertUtils.convertDimension(bottomPadding);
    }

    public int getLeftPadding() {
        return AdConvertUtils.convertDimension(leftPadding);
    }

    /** The background colours (one, or the start and end of a gradient); never null once parsed. */
    public String[] getBgColor() {
        return bgColor;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getBorderColor() {
        return borderColor;
    }

    /** One radius for all corners, or four: top-left, top-right, bottom-right, bottom-left. */
    public String[] getRadiusArray() {
        return radiusArray;
    }

    public int getMinWidth() {
        return AdConvertUtils.convertDimension(minWidth);
    }

    public int getMinHeight() {
        return AdConvertUtils.convertDimension(minHeight);
    }

    public float getFlexGrow() {
        return flexGrow;
    }

    public float getFlexShrink() {
        return flexShrink;
    }

    public float getFlexBasis() {
        return flexBasis;
    }
}
