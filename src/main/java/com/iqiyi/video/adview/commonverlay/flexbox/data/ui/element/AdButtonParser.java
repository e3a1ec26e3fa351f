/*
 * Turns a JSON parameter object into an AdButton. The shared base fields come from AdWidgetParser
 * first, then this parser reads the button's text, text style, alignment, normal-state background
 * image and click areas.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element;

import android.graphics.Color;
import android.view.Gravity;

import com.iqiyi.video.adview.commonverlay.flexbox.utils.AdConvertUtils;
import com.iqiyi.video.adview.commonverlay.flexbox.utils.AdUtils;

import org.json.JSONObject;

public class AdButtonParser extends AdWidgetParser<AdButton> {

    @Override
    protected AdButton createWidget() {
        return new AdButton();
    }

    @Override
    protected void parseParams(AdButton model, JSONObject param) {
        model.text = param.optString("text");
        // convertColor gets Color.WHITE as its fallback, and textColor is read with optString, so
        // a missing key arrives as an empty string rather than null.
        model.textColor = AdConvertUtils.convertColor(param.optString(
                "textColor"), Color.WHITE);
        model.textSize = AdConvertUtils.convertDimension(param.optString("textFontSize"));
        model.textStyle = param.optString("fontStyle");
        model.gravity = resolveTextGravity(param.optString("align"));
        model.bgUrl = param.optString("backImgNormal");
        String clickArea = param.optString("clickArea");
        // A missing clickArea gives an empty string, and splitting that yields a one-element array
        // holding an empty string, never null; "a,b" gives two entries.
        model.clickAreaArray = clickArea.split(",");
    }

    private int resolveTextGravity(String align) {
        if (AdUtils.isEmpty(align)) {
            return Gravity.CENTER_VERTICAL;
        }
        switch (align) {
            case "center":
                return Gravity.CENTER;
            case "left":
                return Gravity.CENTER_VERTICAL | Gravity.LEFT;
            case "right":
                return Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            default:
                return Gravity.CENTER_VERTICAL;
        }
    }

}
