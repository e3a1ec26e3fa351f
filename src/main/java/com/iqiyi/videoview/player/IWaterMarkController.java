package com.iqiyi.videoview.player;

import android.graphics.drawable.Drawable;

/**
 * Where the water mark of a video view comes from: the mode it is drawn in and, when the page
 * brings its own marks, the pictures for landscape and portrait.
 */
public interface IWaterMarkController {

    int obtainWaterMarkMode();

    /** True when the page's own pictures replace the default water mark. */
    boolean isNeedReplaceWaterMarkResource();

    Drawable[] getLandWaterMarkResource();

    Drawable[] getPotraitWaterMarkResource();
}
