package com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element;

/**
 * A picture element: its url, shown with the widget's size, radii, border and tint.
 */
public class AdImage extends AdWidget {

    String url;

    public String getUrl() {
        return url;
    }
}
