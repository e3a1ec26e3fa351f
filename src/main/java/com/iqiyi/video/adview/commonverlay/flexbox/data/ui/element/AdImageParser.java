package com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element;

import org.json.JSONObject;

/**
 * Parses an entry of "imgs": the base widget fields and the picture's "url".
 */
public class AdImageParser extends AdWidgetParser<AdImage> {

    @Override
    protected AdImage createWidget() {
        return new AdImage();
    }

    @Override
    protected void parseParams(AdImage model, JSONObject param) {
        model.url = param.optString("url");
    }
}
