package com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element;

import com.iqiyi.video.adview.commonverlay.flexbox.utils.AdConvertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A text element: its text, colour, size, style ("bold", ...), gravity, line count and spacing,
 * its maximum size, the spans styled apart inside it, and texts by key for the states the ad
 * shows (textList).
 */
public class AdMeta extends AdWidget {

    String text;
    int textColor;
    int textSize;
    String textStyle;
    int gravity;
    int maxLines = 1;
    int lineSpace;
    String maxWidth;
    String maxHeight;
    final List<AdMeta> spans = new ArrayList<>();
    final Map<String, String> textMap = new HashMap<>();

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public String getTextStyle() {
        return textStyle;
    }

    public int getGravity() {
        return gravity;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public int getLineSpace() {
        return lineSpace;
    }

    public int getMaxWidth() {
        return AdConvertUtils.convertDimension(maxWidth);
    }

    public int getMaxHeight() {
        return AdConvertUtils.convertDimension(maxHeight);
    }

    public List<AdMeta> getSpans() {
        return spans;
    }

    public Map<String, String> getTextMap() {
        return textMap;
    }

    /** The text for a state key of textList, or null. */
    public String getText(String key) {
        return textMap.get(key);
    }
}
