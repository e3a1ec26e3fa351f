/*
 * Gives ad and player business listeners a base to extend. Movie start, ad state change, onCaton,
 * seek begin and seek complete each write one info line while PlayerLog's debug switch is on.
 * Surface change, ad data source, ad progress and ad end do nothing. Every log line is labelled by
 * the abstract getTag that each subclass supplies, so overriding only the events a subclass cares
 * about keeps the rest logged.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;

import app.log4.PlayerLog;

public abstract class BasePlayerBusinessEventObserver implements AdPlayerListener {
    private String tag = "BasePlayerBusinessEventObserver";

    /**
     * Label printed at the start of every log line here; each subclass supplies it.
     */
    protected abstract String getTag();

    @Override
    public void onMovieStart() {
        if (PlayerLog.isDebug()) {
            PlayerLog.info("PLAY_SDK",getTag() + " has been notified Player Business Event : " + "MovieStart.");
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // do nothing
    }

    @Override
    public void onAdStateChanged(CupidAdState adState) {
        if (PlayerLog.isDebug()) {
            PlayerLog.info("PLAY_SDK",getTag()
                    + " has been notified Player Business Event : "
                    + "AdStateChange. adState = " + adState);
        }
    }

    /**
     * The when value is only printed in the debug line; nothing else here uses it.
     */
    @Override
    public void onCaton(long when) {
        if (PlayerLog.isDebug()) {
            PlayerLog.info("PLAY_SDK",getTag()
                    + " has been notified Player Business Event : "
                    + "onCaton. when = " + when);
        }
    }

    @Override
    public void onAdDataSourceReady(QYAdDataSource dataSource) {
        // do nothing
    }

    @Override
    public void onSeekBegin() {
        if (PlayerLog.isDebug()) {
            PlayerLog.info("PLAY_SDK",getTag() + " has been notified Player Business Event : " + "SeekBegin.");
        }
    }

    @Override
    public void onSeekComplete() {
        if (PlayerLog.isDebug()) {
            PlayerLog.info("PLAY_SDK",getTag() + " has been notified Player Business Event : " + "SeekComplete.");
        }
    }

    /**
     * Ad progress is a no-op here.
     */
    @Override
    public void onAdProgress(long progress) {
        // do nothing
    }

    @Override
    public void onAdEnd() {
        //什么也不做
    }
}
