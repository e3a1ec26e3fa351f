package com.iqiyi.video.adview.commonverlay.flexbox.data.block;

import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.AdUIInfo;

/**
 * One interact block of a flexbox ad: its id and type and the UI tree shown for it.
 */
public class AdInteractBlock {

    String id;
    String type;
    AdUIInfo adUiInfo;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    /** The block's UI tree; null when the block has none. */
    public AdUIInfo getAdUiInfo() {
        return adUiInfo;
    }
}
