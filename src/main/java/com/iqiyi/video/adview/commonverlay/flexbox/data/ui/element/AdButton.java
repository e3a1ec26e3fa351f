package com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element;

/**
 * A button: a text element with a normal-state background picture and the click areas it stands
 * for ("clickArea", comma separated).
 */
public class AdButton extends AdMeta {

    String[] clickAreaArray;

    public String[] getClickAreaArray() {
        return clickAreaArray;
    }

    /** The first click area, or "" when none was given. */
    public String getClickArea() {
        return clickAreaArray == null || clickAreaArray.length == 0 ? "" : clickAreaArray[0];
    }
}
