/*
 * Declares the preload operations a player exposes: starting a preload for a given item, attaching
 * and detaching listeners, and setting options, control config and the next-video provider. It
 * also reads back the preloaded data, info, id and next tvId, refreshes stale info, and pauses,
 * invalidates or releases the preloader.
 */
package app.preload;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.NextVideoProvider;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.core.PlayerCallback;

import org.teldetix.video.mode.PlayData;

public interface PreloadController  {
    public PlayData getPlayData( );
    public PlayerInfo getPlayerInfo();
    public void detachListener(PlayerCallback callback);
    void preload(PlayData playerInfo, QYPlayerConfig config, IVPlay.IVPlayCallback callback);
    void attachListener(PlayerCallback callback);
    void setPreloadOptions(PreloadOptions  preloadOptions);
    void setControlConfig(QYPlayerControlConfig playerConfig);
    void setNextProvider(NextVideoProvider next);
    String getCurrentPreloadId();
    QYPlayerConfig getControlConfig3();
    void pausePreload();
    void release();
    boolean updateIfObsolete(PlayerInfo input,IVPlay.IVPlayCallback callback);
    void clearPending();
    String getNextTvId();

    void invalidate();
}
