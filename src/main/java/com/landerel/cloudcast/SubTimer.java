/*
 * One-shot countdown that, on expiry, sets CloudCastHttpApi.CloudSubsriberStatus to false. Every
 * start or resetDuration cancels the pending task and schedules a fresh one on the same
 * java.util.Timer, so the deadline moves rather than stacking. Delays are in seconds, and zero or
 * negative values fall back to 300.
 */
package com.landerel.cloudcast;

import org.velreren.video.module.utils.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SubTimer {
    private static final String TAG = "SubTimer";
    private Timer timer;
    private TimerTask timerTask;
    private static final int DEFAULT_DURATION = 300;    // 300s


    public SubTimer() {
        // One Timer thread per instance, created here and reused by every later start.
        timer = new Timer();
        timerTask = null;
    }


    public void start() {
        LogUtils.i(TAG, "[SubTimer]: start");
        start(DEFAULT_DURATION);
    }


    public void start(int delay) {
        // Cancelling first makes repeated calls push the deadline back instead of queuing several
        // expiries.
        cancelTimerTask();
        if (delay <= 0) delay = DEFAULT_DURATION;

        timerTask = new TimerTask() {
            @Override
            public void run() {
                onTimerFinished();
            }
        };
        // Seconds become milliseconds here, e.g. the default 300 becomes 300000.
        timer.schedule(timerTask, delay * 1000);
    }


    public void cancelTimerTask() {
        LogUtils.i(TAG, "[SubTimer]: cancelTimerTask");
        // TimerTask.cancel leaves the Timer itself usable, so later start calls can still schedule
        // on it.
        if (timerTask != null) timerTask.cancel();
    }


    public void onTimerFinished() {
        LogUtils.i(TAG, "[SubTimer]: onTimerFinished ");
        CloudCastHttpApi.CloudSubsriberStatus = false;
    }


    public void resetDuration(int delay) {
        LogUtils.i(TAG, "[SubTimer]: resetDuration");
        start(delay);
    }

}
