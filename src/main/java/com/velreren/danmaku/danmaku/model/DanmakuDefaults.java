/*
 * Mutable static defaults: flags start at 0, and alpha starts at 255, which is fully opaque.
 */
package com.velreren.danmaku.danmaku.model;

public class DanmakuDefaults {

    public static int defaultFlags;
    public static int defaultAlpha = 0xff /* 255 */;

}
