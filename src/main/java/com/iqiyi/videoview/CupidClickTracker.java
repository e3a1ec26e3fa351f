/*
 * Keeps the click-through URL of the last pre-roll ad passed in, in a static field. Other data
 * types, and creatives that are not PreAD, leave the stored URL unchanged.
 */
package com.iqiyi.videoview;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;

/**
 * 记录点击链接
 */
public class CupidClickTracker {
    public static boolean enabled = false;
    public static String clickThroughUrl = "";

    public static void saveClickUrl(Object data, int adType) {
        if (data != null && data instanceof CupidAD) {
            CupidAD cupidAD = (CupidAD) data;
            if (cupidAD.getCreativeObject() instanceof PreAD) {
                clickThroughUrl = cupidAD.getClickThroughUrl();
            }
        }
    }
}
