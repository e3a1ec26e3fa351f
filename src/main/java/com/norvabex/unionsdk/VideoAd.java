package com.norvabex.unionsdk;

import android.app.Activity;

/**
 * 视频广告
 */
public interface VideoAd extends Ad {
    /**
     * 视频广告错误回调
     */
    public interface VideoErrorListener {
        /**
         * 播放错误回调
         *
         * @param code 错误码
         * @param msg 错误信息
         */
        void onVideoError(int code, String msg);
    }

    /**
     * 设置视频广告错误回调
     */
    void setVideoErrorListener(VideoErrorListener listener);

    /**
     * 播放视频广告
     */
    void showVideo(Activity context);
}
