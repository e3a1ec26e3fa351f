package app.playtime;

import app.statistics.events.BeatEventCallback;

/**
 * As called by BeatTimeController, onCountdownTick receives the increase since the previous
 * report, never a running total.
 */
interface BeatTimeListener {

    /**
     * 定时器时间到，发送信息
     */

    void onCountdownTick(int currentDuration);

    /**
     * 播放结束
     *
     * @param duration              播放时长
     * @param PlayerCallbackV3State 回调
     */
    void onCountdownFinished(boolean traffic, int duration, BeatEventCallback PlayerCallbackV3State);
}
