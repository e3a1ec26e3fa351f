/*
 * Listener for ad playback that also receives seek, movie-start and surface-change events through
 * the interfaces it extends. It adds ad state changes, ad progress, ad end, a width-based
 * playability check and delivery of the ad data source. onCaton has an empty default, so
 * implementers may leave it out.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.player.listener.IOnMovieStartListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnSeekListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnSurfaceChangedListener;

public interface AdPlayerListener extends IOnSeekListener, IOnMovieStartListener, IOnSurfaceChangedListener {

    void onAdStateChanged(CupidAdState state);

    void onAdProgress(long progress);

    void onAdEnd();

    boolean isAdPlayable(int width);

    /** Playback stuttered at this time; nothing is done unless a listener overrides it. */
    default void onCaton(long when) {
    }

    void onAdDataSourceReady(QYAdDataSource dataSource);
}
