/*
 * Builds an AdUIInfo tree from a UI JSON object. The outer object supplies UIid, UIType,
 * extendInfo and the MultipleList of children. The nested data object supplies style, metas, imgs,
 * btns and others; the meta, image and button parsers handle the element lists, and a recursive
 * call to parse handles each child. The style node gives the size, the background color and an
 * optional background, and the flex attributes are read from that background object, so a node
 * without one keeps the AdUIInfo defaults. Missing or malformed entries are skipped rather than
 * failing the whole node.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.data.ui;

import android.graphics.Color;

import com.iqiyi.video.adview.commonverlay.flexbox.data.IAdDataParser;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdButton;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdButtonParser;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdImage;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdImageParser;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdMeta;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdMetaParser;
import com.iqiyi.video.adview.commonverlay.flexbox.utils.AdConvertUtils;
import com.iqiyi.video.adview.commonverlay.flexbox.utils.AdDimenUtils;
import com.iqiyi.video.adview.commonverlay.flexbox.utils.AdUtils;
import com.velreren.baselib.utils.JsonOptUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdUIInfoParser implements IAdDataParser<AdUIInfo> {

    private final IAdDataParser<AdMeta> mAdMetaParser = new AdMetaParser<>();
    private final IAdDataParser<AdImage> mAdImageParser = new AdImageParser();
    private final IAdDataParser<AdButton> mAdButtonParser = new AdButtonParser();
    private final IAdDataParser<AdUIInfo.Background> mBackgroundParser = new BackgroundParser();

    /**
     * A node without a data object returns null, and its children are dropped with it even when
     * MultipleList is present.
     */
    @Override
    public AdUIInfo parse(JSONObject jsonUIInfo) {
        JSONObject jsonData = jsonUIInfo.optJSONObject("data");
        if (jsonData == null) {
            return null;
        }
        AdUIInfo adUIInfo = new AdUIInfo();
        adUIInfo.id = jsonUIInfo.optString("UIid");
        adUIInfo.type = jsonUIInfo.optString("UIType");
        adUIInfo.extendInfo = jsonUIInfo.optJSONObject("extendInfo");
        parseStyleNode(adUIInfo, jsonData);
        parseMetasNode(adUIInfo, jsonData);
        parseImageNode(adUIInfo, jsonData);
        parseButtonNode(adUIInfo, jsonData);
        parseOthersNode(adUIInfo, jsonData);
        parseChildren(adUIInfo, jsonUIInfo);
        return adUIInfo;
    }

    /**
     * Flex attributes are parsed from this same background object, so they are set only when a
     * background exists.
     */
    private void parseBackground(AdUIInfo adUIInfo, JSONObject jsonStyle) {
        JSONObject jsonBackground = jsonStyle.optJSONObject("background");
        if (jsonBackground == null) {
            return;
        }
        adUIInfo.background = mBackgroundParser.parse(jsonBackground);
        parseFlexAttrs(adUIInfo, jsonBackground);
    }

    /**
     * Non-object entries and buttons the button parser rejects are skipped; addButtonToList also
     * ignores null.
     */
    private void parseButtonNode(AdUIInfo adUIInfo, JSONObject jsonData) {
        JSONArray jsonBtns = jsonData.optJSONArray("btns");
        if (jsonBtns == null || jsonBtns.length() == 0) {
            return;
        }

        for (int i = 0; i < jsonBtns.length(); i ++) {
            JSONObject jsonBtn = jsonBtns.optJSONObject(i);
            if (jsonBtn == null) {
                continue;
            }
            AdButton adButton = mAdButtonParser.parse(jsonBtn);
            if (adButton == null) {
                continue;
            }
            adUIInfo.addButtonToList(adButton);
        }

    }

    /**
     * Each child goes through parse, so nesting recurses to whatever depth the JSON has, and a
     * child without a data object is left out. An empty array needs no guard here because the loop
     * simply does not run.
     */
    private void parseChildren(AdUIInfo adUIInfo, JSONObject jsonUIInfo) {
        JSONArray jsonMultipleList = jsonUIInfo.optJSONArray("MultipleList");
        if (jsonMultipleList == null) {
            return;
        }

        for (int i = 0; i < jsonMultipleList.length(); i ++) {
            JSONObject childJsonUIInfo = jsonMultipleList.optJSONObject(i);
            if (childJsonUIInfo == null) {
                continue;
            }
            AdUIInfo childAdUIInfo = parse(childJsonUIInfo);
            if (childAdUIInfo == null) {
                continue;
            }
            adUIInfo.childrenUIInfo.add(childAdUIInfo);
        }
    }

    /**
     * Missing keys take the defaults shown. An empty background object, for example, gives
     * direction row, justify and align flexStart, wrap nowrap, grow 0 and shrink 1. flexBasis is
     * converted from its string, which is empty when the key is absent.
     */
    private void parseFlexAttrs(AdUIInfo adUIInfo, JSONObject jsonStyle) {
        adUIInfo.flexDirection = JsonOptUtils.getString(jsonStyle, "flexDirection", "row");
        adUIInfo.justifyContent = JsonOptUtils.getString(jsonStyle, "justifyContent", "flexStart");
        adUIInfo.alignItems = JsonOptUtils.getString(jsonStyle, "alignItems", "flexStart");
        adUIInfo.alignContent = JsonOptUtils.getString(jsonStyle, "alignContent", "flexStart");
        adUIInfo.flexWrap = JsonOptUtils.getString(jsonStyle, "flexWrap", "nowrap");
        adUIInfo.flexGrow = (float)JsonOptUtils.getDouble(jsonStyle, "flexGrow", 0.0);
        adUIInfo.flexShrink = (float)JsonOptUtils.getDouble(jsonStyle, "flexShrink", 1.0);
        adUIInfo.flexBasis = AdConvertUtils.convertFlexBasis(JsonOptUtils.getString(jsonStyle, "flexBasis", ""));
    }

    private void parseImageNode(AdUIInfo adUIInfo, JSONObject jsonData) {
        JSONArray jsonImages = jsonData.optJSONArray("imgs");
        if (jsonImages == null || jsonImages.length() == 0) {
            return;
        }
        for (int i = 0; i < jsonImages.length(); i ++) {
            JSONObject jsonImage = jsonImages.optJSONObject(i);
            if (jsonImage == null) {
                continue;
            }
            AdImage adImage = mAdImageParser.parse(jsonImage);
            if (adImage == null) {
                continue;
            }
            adUIInfo.addImageToList(adImage);
        }
    }

    private void parseMetasNode(AdUIInfo adUIInfo, JSONObject jsonData) {
        JSONArray jsonMetas = jsonData.optJSONArray("metas");
        if (jsonMetas == null || jsonMetas.length() == 0) {
            return;
        }

        for (int i = 0; i < jsonMetas.length(); i ++) {
            JSONObject jsonMeta = jsonMetas.optJSONObject(i);
            if (jsonMeta == null) {
                continue;
            }
            AdMeta adMeta = mAdMetaParser.parse(jsonMeta);
            if (adMeta == null) {
                continue;
            }
            adUIInfo.addMetaToList(adMeta);
        }
    }

    /**
     * optString turns every value, including numbers and nested objects, into its string form. The
     * keys go into a HashMap, so their JSON order is not kept.
     */
    private void parseOthersNode(AdUIInfo adUIInfo, JSONObject jsonData) {
        JSONObject jsonOthers = jsonData.optJSONObject("others");
        if (jsonOthers == null) {
            return;
        }
        Iterator<String> keys = jsonOthers.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            adUIInfo.others.put(key, jsonOthers.optString(key));
        }
    }

    /**
     * size holds width and height in one string, which getElementArray splits into two pieces.
     * When it returns null, both fields stay null and the getters then depend on the background
     * size or on resolveDimen's handling of null.
     */
    private void parseStyleNode(AdUIInfo adUIInfo, JSONObject jsonData) {
        JSONObject jsonStyle = jsonData.optJSONObject("style");
        if (jsonStyle == null) {
            return;
        }
        String size = jsonStyle.optString("size");
        String[] widthAndHeight = AdDimenUtils.getElementArray(size, 2);
        if (widthAndHeight != null) {
            adUIInfo.width = widthAndHeight[0];
            adUIInfo.height = widthAndHeight[1];
        }
        adUIInfo.bgColor = jsonStyle.optString("bgColor");
        parseBackground(adUIInfo, jsonStyle);
    }

    /**
     * Parses the background node. optString yields an empty string for absent keys, so splitting
     * bgColor or cornerRadius on commas gives a one-element array holding an empty string rather
     * than null.
     */
    private static class BackgroundParser implements IAdDataParser<AdUIInfo.Background> {

        @Override
        public AdUIInfo.Background parse(JSONObject jsonBackground) {
            AdUIInfo.Background background = new AdUIInfo.Background();
            background.id = jsonBackground.optString("id");
            background.tintColor = AdConvertUtils.convertColor(jsonBackground.optString("tintColor"), Color.TRANSPARENT);
            String size = jsonBackground.optString("size");
            String[] widthAndHeight = AdDimenUtils.getElementArray(size, 2);
            if (widthAndHeight != null) {
                background.width = widthAndHeight[0];
                background.height = widthAndHeight[1];
            }
            background.bgColor = jsonBackground.optString("bgColor").split(",");
            String borderWidth = jsonBackground.optString("borderWidth");
            String[] borderColor = jsonBackground.optString("borderColor").split(",");
            // A border is set only when both a width and a first color are given. A single color
            // piece is paired with "1.0" as the second argument, while two pieces pass the second
            // as is; for example, "#FF0000,0.5" gives "#FF0000" and "0.5". Three or more pieces
            // leave borderColor at 0 while borderWidth is still set.
            if (!AdUtils.isEmpty(borderWidth) && !AdUtils.isEmpty(borderColor[0])) {
                background.borderWidth = AdConvertUtils.convertDimension(borderWidth);
                if (borderColor.length == 1) {
                    background.borderColor = AdConvertUtils.convertColor(borderColor[0], "1.0", Color.TRANSPARENT);
                } else if (borderColor.length == 2) {
                    background.borderColor = AdConvertUtils.convertColor(borderColor[0], borderColor[1], Color.TRANSPARENT);
                }
            }
            background.radiusArray = jsonBackground.optString("cornerRadius").split(",");
            background.bgUrl = jsonBackground.optString("url");
            background.localSrc = jsonBackground.optString("localSrc");
            return background;
        }
    }
}
