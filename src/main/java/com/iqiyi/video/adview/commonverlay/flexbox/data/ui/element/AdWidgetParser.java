/*
 * Template parser for the flexbox ad widgets. parse builds an empty widget through the subclass's
 * createWidget, fills the fields every widget shares from the JSON, then lets the subclass's
 * parseParams read its own keys. Base fields are set first, so a subclass may overwrite any of
 * them. Missing keys read as empty strings or the defaults stated here.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element;

import com.iqiyi.video.adview.commonverlay.flexbox.data.IAdDataParser;
import com.iqiyi.video.adview.commonverlay.flexbox.utils.AdConvertUtils;
import com.iqiyi.video.adview.commonverlay.flexbox.utils.AdDimenUtils;
import com.iqiyi.video.adview.commonverlay.flexbox.utils.AdUtils;
import com.velreren.baselib.utils.JsonOptUtils;

import org.json.JSONObject;

public abstract class AdWidgetParser<T extends AdWidget> implements IAdDataParser<T> {

    @Override
    public T parse(JSONObject param) {
        final T model = createWidget();
        // A null from createWidget ends parsing with null, which callers such as AdMetaParser's
        // span loop skip.
        if (model == null) {
            return null;
        }
        parseBaseParams(model, param);
        parseParams(model, param);
        return model;
    }

    protected abstract T createWidget();

    protected abstract void parseParams(T model, JSONObject param);

    private void parseBaseParams(T model, JSONObject param) {
        model.id = param.optString("id");
        model.tintColor = AdConvertUtils.convertColor(param.optString("tintColor"), 0);
        // 宽高
        String size = param.optString("size");
        // size is split into exactly two entries, width then height; if the helper returns null,
        // both keep their prior values.
        String[] arrayWidth = AdDimenUtils.getElementArray(size, 2);
        if (arrayWidth != null) {
            model.width = arrayWidth[0];
            model.height = arrayWidth[1];
        }

        // 间距
        String margin = param.optString("margin");
        String[] marginArray = AdDimenUtils.getMarginOrPaddingArray(margin);
        // Entries are taken in top, right, bottom, left order; a null result leaves all four
        // margins unchanged. Padding below follows the same order and rule.
        if (marginArray != null) {
            model.topMargin = marginArray[0];
            model.rightMargin = marginArray[1];
            model.bottomMargin = marginArray[2];
            model.leftMargin = marginArray[3];
        }

        // 内边距
        String padding = param.optString("padding");
        String[] paddingArray = AdDimenUtils.getMarginOrPaddingArray(padding);
        if (paddingArray != null) {
            model.topPadding = paddingArray[0];
            model.rightPadding = paddingArray[1];
            model.bottomPadding = paddingArray[2];
            model.leftPadding = paddingArray[3];
        }
        // bgColor and radiusArray keep every comma-separated part, and an absent key gives a
        // one-element array holding an empty string.
        model.bgColor = param.optString("bgColor").split(",");

        String borderWidth = param.optString("borderWidth");
        String[] borderColor = param.optString("borderColor").split(",");
        // The border is set only when both borderWidth and the first color part are non-empty. One
        // part uses alpha "1.0", and two parts pass the second as alpha, as in "#FF0000,0.5". With
        // three or more parts, borderColor is left unchanged while borderWidth is still set.
        if (!AdUtils.isEmpty(borderWidth)
                && !AdUtils.isEmpty(borderColor[0])) {
            model.borderWidth = AdConvertUtils.convertDimension(borderWidth);
            if (borderColor.length == 1) {
                model.borderColor = AdConvertUtils.convertColor(borderColor[0], "1.0", 0);
            } else if (borderColor.length == 2) {
                model.borderColor = AdConvertUtils.convertColor(borderColor[0], borderColor[1], 0);
            }
        }
        model.radiusArray = param.optString("cornerRadius").split(",");
        model.minWidth = param.optString("minWidth");
        model.minHeight = param.optString("minHeight");
        // flexGrow defaults to 0 and flexShrink to 1, the usual flexbox defaults, so an element
        // does not grow but may shrink unless the JSON says otherwise.
        model.flexGrow = (float) JsonOptUtils.optDouble(param, "flexGrow", 0.0);
        model.flexShrink = (float) JsonOptUtils.optDouble(param, "flexShrink", 1.0);
        model.flexBasis = AdConvertUtils.convertFlexBasis(JsonOptUtils.optString(param, "flexBasis", ""));
    }

}
