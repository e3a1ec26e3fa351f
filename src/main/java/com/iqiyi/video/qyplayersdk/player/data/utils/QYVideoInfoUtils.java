package com.iqiyi.video.qyplayersdk.player.data.utils;

import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

/**
 * Questions about a QYVideoInfo that several callers ask.
 */
public final class QYVideoInfoUtils {

    private QYVideoInfoUtils() {
    }

    /**
     * True when the stream is DRM protected; a null info counts as a clear stream.
     */
    public static boolean isDRMStreamVideo(QYVideoInfo videoInfo) {
        return videoInfo != null && videoInfo.getDrmType() != QYVideoInfo.DRM_TYPE_NONE;
    }
}
