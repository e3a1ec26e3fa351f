/*
 * Gives every business event callback a default body: movie start, both seek events and ad-state
 * changes are logged, the other callbacks do nothing, every event is allowed, and ads count as
 * playable at any width. Subclasses supply getName, which prefixes each log line.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;

import app.log4.PlayerLog;

/**
 * A business event observer that wants every event and only logs what it is told, under its
 * name; subclasses override the events they act on.
 */
public abstract class BaseBusinessEventObserver implements BusinessEventObserver {

    protected abstract String getName();

    private void log(String event) {
        // The debug check keeps the message string from being built when debug logging is off.
        if (PlayerLog.isDebug()) {
            PlayerLog.info("PLAY_SDK", getName() + " has been notified Player Business Event : " + event);
        }
    }

    @Override
    public boolean isEventAllowed(int event) {
        return true;
    }

    @Override
    public void onMovieStart() {
        log("MovieStart.");
    }

    @Override
    public void onSeekBegin() {
        log("SeekBegin.");
    }

    @Override
    public void onSeekComplete() {
        log("SeekComplete.");
    }

    /**
     * Left silent, unlike the logged events, because it may fire often.
     */
    @Override
    public void onSurfaceChanged(int width, int height) {
    }

    @Override
    public void onAdStateChanged(CupidAdState state) {
        log("AdStateChange. adState = " + state);
    }

    @Override
    public void onAdProgress(long progress) {
    }

    @Override
    public void onAdEnd() {
    }

    @Override
    public boolean isAdPlayable(int width) {
        // Returns true for any width, zero or negative included.
        return true;
    }

    @Override
    public void onAdDataSourceReady(QYAdDataSource dataSource) {
    }
}
