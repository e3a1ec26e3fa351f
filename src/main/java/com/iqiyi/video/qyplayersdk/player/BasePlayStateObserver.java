/*
 * Gives play-state visitors a base to extend. Each visit, and the preload-success and prepared
 * callbacks, writes one info line only while PlayerLog's debug switch is on, and otherwise does
 * nothing. The playing, pause and buffer visits print the state object itself through
 * String.format, while the others print a fixed word. Lines are labelled by getTag, which returns
 * the protected tag field, so a subclass changes the label by assigning tag or by overriding
 * getTag.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.player.state.Buffer;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;

import app.log4.PlayerLog;

/**
 * 播放器播放状态观察者实现
 */
public abstract class BasePlayStateObserver implements PlayerStateVisitor {

    protected String tag = "BasePlayStateObserver";

    @Override
    public void visitPlaying(Playing playing) {
        if (PlayerLog.isDebug()) {
            PlayerLog.info("PLAY_SDK",String.format("%s has been notified PlayState : %s.", getTag(), playing));
        }
    }

    @Override
    public void visitPause(Pause pause) {
        if (PlayerLog.isDebug()) {
            PlayerLog.info("PLAY_SDK",String.format("%s has been notified PlayState : %s.", getTag(), pause));
        }
    }

    @Override
    public void visitBuffer(Buffer buffer) {
        if (PlayerLog.isDebug()) {
            PlayerLog.info("PLAY_SDK",String.format("%s has been notified PlayState : %s.", getTag(), buffer));
        }
    }

    @Override
    public void visitStopped(Stopped stopped) {
        if (PlayerLog.isDebug()) {
            PlayerLog.info("PLAY_SDK",getTag() + " has been notified PlayState : " + "Stop.");
        }
    }

    @Override
    public void onPreloadSuccess() {
        if (PlayerLog.isDebug()) {
            PlayerLog.info("PLAY_SDK",getTag() + " has been notified PlayState : " + "PreloadSuccess.");
        }
    }

    @Override
    public void onPrepared() {
        if (PlayerLog.isDebug()) {
            PlayerLog.info("PLAY_SDK",getTag() + " has been notified PlayState : " + "Prepared.");
        }
    }

    /**
     * Label for the log lines; the default value holds until a subclass reassigns tag.
     */
    public String getTag() {
        return tag;
    }
}
