package com.iqiyi.videoview;

/**
 * Styleable array and attribute index of QiyiVideoView, taken from the app's R.
 * Not final, as in the other ids classes.
 */
public final class BaselineNetClientFactory {
    public static int[] QiyiVideoView = com.velreren.video.iv.R.styleable.QiyiVideoView;
    public static int QiyiVideoView_isPlayIntercept = com.velreren.video.iv.R.styleable.QiyiVideoView_isPlayIntercept;
}
