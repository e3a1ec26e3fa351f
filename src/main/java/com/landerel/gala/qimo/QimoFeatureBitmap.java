/*
 * Feature flags are distinct powers of two (2, 4, 64), so they can be OR-ed into one bitmap and
 * each one tested with a bitwise AND.
 */
package com.landerel.gala.qimo;

public class QimoFeatureBitmap {
    /** TVguo状态是否支持杜比 */
    public static final int FEATURE_DOLBY = 2;
    /** TVguo状态是否支持倍速(视频播放速度) */
    public static final int FEATURE_PLAY_RATE = 4;
    /** TVguo状态是否支持音量大小调节 */
    public static final int FEATURE_AUDIO_LEVEL = 64;
}
