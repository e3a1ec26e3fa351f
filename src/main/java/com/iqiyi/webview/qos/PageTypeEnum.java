package com.iqiyi.webview.qos;

/**
 * Kind of page a web view QoS record is about; the type is the number sent in the pingback
 * (diy_page_type).
 */
public enum PageTypeEnum {
    /** An ordinary H5 page. */
    COMMON(0),
    /** An ad landing page (the configuration's isAd). */
    AD(1);

    public final int type;

    PageTypeEnum(int type) {
        this.type = type;
    }
}
