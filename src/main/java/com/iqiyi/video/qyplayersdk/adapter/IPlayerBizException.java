package com.iqiyi.video.qyplayersdk.adapter;

/**
 * Reports the player's business exceptions (caught failures worth counting) to the app's
 * error reporting.
 */
public interface IPlayerBizException {

    void report(int bizLevel, float proportion, String tag, String desc);

    void report(int bizLevel, String tag, String desc);
}
