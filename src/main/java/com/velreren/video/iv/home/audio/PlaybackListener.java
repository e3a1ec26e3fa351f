/*
 * Receives playback lifecycle events: prepare, pause, play, completion, errors, movie start, end
 * of trial watching, reset and loaded play details.
 */
package com.velreren.video.iv.home.audio;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

import error.PlayerErrorV2;

public interface PlaybackListener {

    void onPrepared();

    void onPaused();

    void onPlaying();

    void onCompletion();

    void onError(PlayerErrorV2 errorV2);

    void onMovieStart();

    void onTrialWatchingEnd();

    /**
     * The position is given in milliseconds.
     */
    void onProgressChanged(long currentPositionMSec);

    void reset();

    void fetchCurrentPlayDetailSuccess(PlayerInfo playerInfo);
}
