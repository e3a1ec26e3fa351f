/*
 * Parses a JSON object into a text element (AdMeta): base box fields through AdWidgetParser, then
 * text, style, line limits and size caps, then styled spans and a keyed text map. Spans are parsed
 * recursively through this same parser's parse, so each span is a full widget of the type
 * createWidget builds, with its own base fields and, if present, its own nested spans and text
 * list.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element;

import android.graphics.Color;
import android.view.Gravity;

import com.iqiyi.video.adview.commonverlay.flexbox.utils.AdConvertUtils;
import com.iqiyi.video.adview.commonverlay.flexbox.utils.AdUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdMetaParser<T extends AdMeta> extends AdWidgetParser<T> {

    @Override
    protected T createWidget() {
        // Hands back a plain AdMeta cast to T; parse calls this for the top element and again for
        // every span.
        return (T) new AdMeta();
    }

    @Override
    protected void parseParams(T model, JSONObject param) {
        model.text = param.optString("text");
        model.textColor = AdConvertUtils.convertColor(param.optString("textColor"), Color.WHITE);
        model.textSize = AdConvertUtils.convertDimension(param.optString("textFontSize"));
        model.textStyle = param.optString("fontStyle");
        model.gravity = resolveTextGravity(param.optString("align"));
        // maxLines gets 1 as its fallback when lineNumber is missing, and maxWidth and maxHeight
        // are kept as raw strings.
        model.maxLines = AdUtils.toInt(param.optString("lineNumber"), 1);
        model.lineSpace = AdConvertUtils.convertDimension(param.optString("lineSpace"));
        model.maxWidth = param.optString("maxWidth");
        model.maxHeight = param.optString("maxHeight");
        parseSpans(model, param);
        parseTextMap(model, param);
    }

    private void parseSpans(T model, JSONObject param) {
        final JSONArray spans = param.optJSONArray("spans");
        // A missing or empty spans array leaves model.spans untouched. Non-object entries and
        // spans whose parse returns null are skipped, so spans keeps source order minus the
        // skipped ones.
        if (spans == null || spans.length() == 0) {
            return;
        }
        for (int i = 0; i < spans.length(); i++) {
            JSONObject span = spans.optJSONObject(i);
            if (span == null) {
                continue;
            }
            final AdMeta diffModel = (AdMeta) parse(span);
            if (diffModel != null) {
                model.spans.add(diffModel);
            }
        }
    }

    private void parseTextMap(T model, JSONObject param) {
        final JSONObject textList = param.optJSONObject("textList");
        if (textList != null) {
            // Each key of textList is copied with its value coerced to a string by optString, so a
            // number 5 is stored as "5"; an absent textList leaves textMap as it was.
            final Iterator<String> keys = textList.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                model.textMap.put(key, textList.optString(key));
            }
        }
    }

    /**
     * An empty or unrecognised align gives CENTER_VERTICAL only. "left" gives
     * CENTER_VERTICAL|LEFT, "right" gives CENTER_VERTICAL|RIGHT, and "center" centers on both
     * axes.
     */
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
