/*
 * Player state the layers read to choose spacing, orientation and button visibility.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer;

public interface VideoViewStatus2 {
    int getPlayPortMode();
    int getFontSizeType();
    boolean isScreenLandscape();
    boolean hasOpenSplitMode();
    String getVideoTitle();
}
