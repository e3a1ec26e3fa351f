/*
 * Runs a repeating progress poll on a ScheduledAsyncTask. start posts the runnable at once. Each
 * run reports a changed position to the player and reposts itself after the control config's
 * refresh gap, or after 1000 ms when there is no config. The runnable holds the task only weakly,
 * so a queued run does not keep the task alive. The loop ends when the task is collected, when
 * release clears the player, or when stopRefresh calls the scheduler's cancelAll.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Playing;

import java.lang.ref.WeakReference;

import app.log4.PlayerLog;

/**
 * 持续刷新进度信息的定时器
 */
class VideoProgressChangeTask {

    public static class WeakRefreshRunnable implements Runnable{
        private WeakReference<VideoProgressChangeTask> taskRef;

        public WeakRefreshRunnable(VideoProgressChangeTask task) {
            taskRef = new WeakReference<VideoProgressChangeTask>(task);
        }

        @Override
        public void run() {
            VideoProgressChangeTask task = taskRef.get();
            if(task != null) {
                PlayerFacade player = task.player;
                // A null player means release has run, so the run returns without reposting and
                // the loop stops.
                if(player != null) {
                    task.updateVideoProgressIfNecessary();
                    // Reposts before the debug log. With a gap of 500, the next run comes 500 ms
                    // later; a missing player config or control config falls back to 1000.
                    task.postRefresh(player.getPlayerConfig() != null
                            && player.getPlayerConfig().getControlConfig() != null
                            ? player.getPlayerConfig().getControlConfig().getRefreshProgressGap() : 1000);

                    if (PlayerLog.isDebug()) {
                        long refreshProgressGap = player.getPlayerConfig() != null
                                && player.getPlayerConfig().getControlConfig() != null
                                ? player.getPlayerConfig().getControlConfig().getRefreshProgressGap() : 1000;

                        PlayerLog.verboseArgs("PLAY_SDK","VideoProgressChangeTask(" + task.tag + ")",
                                "; getRefreshProgressGap : "
                                        + refreshProgressGap);
                    }
                }
            }
        }
    }

    private PlayerFacade player;
    private ScheduledAsyncTask scheduler;
    private WeakRefreshRunnable refreshRunnable;
    /**
     * Last position reported, so an unchanged position is not sent twice; release sets it back to
     * 0.
     */
    private long lastPosition;
    private String tag;

    public VideoProgressChangeTask(PlayerFacade player, ScheduledAsyncTask scheduler, String tag) {
        this.player = player;
        this.scheduler = scheduler;
        refreshRunnable = new WeakRefreshRunnable(this);
        this.tag = tag;
    }

    /**
     * After release the scheduler is null, so later start and stopRefresh calls do nothing.
     */
    public void release() {
        player = null;
        lastPosition = 0;
        if(scheduler != null) {
            scheduler.cancelAll();
        }
        scheduler = null;
    }

    /**
     * Stops any running loop first, then posts the first poll with no delay.
     */
    public void start() {
        stopRefresh();
        postRefresh(0);
    }

    /** 更新视频进度：若正在播放、视频类型为 3，并且进度有变化 */
    private void updateVideoProgressIfNecessary() {
        try {
            PlayerFacade player = this.player;
            if(player == null) {
                return;
            }

            BaseState currentState = player.getCurrentState();
            if (PlayerLog.isDebug()) {
                PlayerLog.verboseArgs("PLAY_SDK","VideoProgressChangeTask(" + this.tag + ")","; currentState : " + currentState);
            }
            // Only a playing state with video type 3 reports. The cast relies on isOnPlaying being
            // true only for a Playing state. Any exception in this method, such as from a null
            // state, is caught and printed only in debug.
            if (!currentState.isOnPlaying()) {
                return;
            }

            int videoType = ((Playing) currentState).getVideoType();
            if (videoType != 3) {
                return;
            }

            long position = this.player.getCurrentPosition();
            // If the position is 5000 on two runs in a row, only the first run calls
            // onVideoProgressChanged.
            if (lastPosition == position) {
                return;
            }

            if (PlayerLog.isDebug()) {
                PlayerLog.verboseArgs("PLAY_SDK","VideoProgressChangeTask(" + this.tag + ")","; updateVideoProgressIfNecessary position : " + position);
            }

            lastPosition = position;
            this.player.onVideoProgressChanged(position);
        } catch (Exception e) {
            if (PlayerLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removing the runnable before posting keeps at most one run queued. Once release has cleared
     * the scheduler, nothing is posted.
     */
    private void postRefresh(long delayMs) {
        try {
            //把任务提交到任务队列
            ScheduledAsyncTask executor = scheduler;
            if(executor != null) {
                executor.remove(refreshRunnable);
                scheduler.postDelayed(refreshRunnable, delayMs);
            }
        } catch (Exception e) {
            if (PlayerLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    public void stopRefresh() {
        try {
            ScheduledAsyncTask executor = scheduler;
            if(executor != null) {
                if (PlayerLog.isDebug()) {
                    PlayerLog.verboseArgs("PLAY_SDK","VideoProgressChangeTask(" + tag + ")","; stopRefreshChangeTask " + refreshRunnable.hashCode());
                }
                // Stops the loop through the scheduler's cancelAll. The scheduler stays set, so
                // start can post again afterwards.
                executor.cancelAll();
            }
        } catch (Exception e) {
            if (PlayerLog.isDebug()) {
                PlayerLog.verboseArgs("PLAY_SDK","VideoProgressChangeTask(" + tag + ")","; stopRefreshChangeTask exception");
                e.printStackTrace();
            }
        }
    }

}
