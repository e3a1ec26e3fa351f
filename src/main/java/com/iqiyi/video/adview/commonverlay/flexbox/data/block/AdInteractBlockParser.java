package com.iqiyi.video.adview.commonverlay.flexbox.data.block;

import com.iqiyi.video.adview.commonverlay.flexbox.data.IAdDataParser;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.AdUIInfo;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.AdUIInfoParser;

import org.json.JSONObject;

/**
 * Parses an entry of "adBlockList": "id", "type" and the UI tree under "uiInfo". A block without
 * a UI tree is still kept; AdClient builds nothing for it.
 */
public class AdInteractBlockParser implements IAdDataParser<AdInteractBlock> {

    private final IAdDataParser<AdUIInfo> mAdUIInfoParser = new AdUIInfoParser();

    @Override
    public AdInteractBlock parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdInteractBlock block = new AdInteractBlock();
        block.id = json.optString("id");
        block.type = json.optString("type");
        JSONObject uiInfo = json.optJSONObject("uiInfo");
        if (uiInfo != null) {
            block.adUiInfo = mAdUIInfoParser.parse(uiInfo);
        }
        return block;
    }
}
