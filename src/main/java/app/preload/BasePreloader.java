/*
 * Holds the state shared by preloaders of the next video: the request data, the merged player
 * info, the config, a session id and the time of the last successful merge. Subclasses implement
 * doPreload and preloadVideo and write these fields, while PreloadManager and PreloadScheduler
 * read them and set or clear cancelled. The preloading flag keeps a second request from starting
 * while one is out, and cancelled is set by cancel and cleared by callers before a new run. reset
 * drops the player, the provider and all preload results, and BigCorePreloader's entry points then
 * do nothing because they return early on a null player.
 */
package app.preload;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.adapter.DownloadHelper;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.NextVideoProvider;
import com.iqiyi.video.qyplayersdk.player.PreloadInvoker;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.core.PlayerCallback;

import java.util.Date;

import org.teldetix.video.mode.PlayData;

abstract class BasePreloader {
    /**
     * Starts at the default config, and BigCorePreloader replaces it with DEFAULT rather than null
     * when given none.
     */
    protected QYPlayerConfig config = QYPlayerConfig.DEFAULT;
    protected PlayData preloadData;
    /**
     * Set whenever a response is merged into playerInfo; PreloadManager compares its calendar day
     * with today to decide on a refetch.
     */
    protected Date lastPreloadTime;
    protected PlayerInfo playerInfo;
    protected PlayerRecordAdapter recordAdapter;
    protected NextVideoProvider nextProvider;
    protected final IPassportAdapter passportAdapter;
    protected PreloadInvoker player;
    /**
     * True while a video info request started by a preload is in flight;
     * BigCorePreloader.doPreload returns without starting another.
     */
    protected boolean preloading;
    /**
     * Set by cancel; response callbacks check it to decide whether the result reaches the player.
     */
    protected boolean cancelled;
    /**
     * A fresh session id per preload; cleared by clearPreloadId and reset.
     */
    protected String preloadId;
    protected String tag;

    BasePreloader(PreloadInvoker player, IPassportAdapter adapter,PlayerCallback playerCallback) {
        this.player = player;
        passportAdapter = adapter;
    }
    public void attachCallback(PlayerCallback callback) {

    }

    /**
     * Only marks the flag; a request already sent still completes, and its callback checks the
     * flag.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Merges the locally stored play record into playData when its record-check policy is 0 or 1;
     * policy 2 and any other value pass playData through unchanged, and null returns null. The
     * record adapter is created on the first non-null call.
     */
    public  PlayData applyRecordPolicy(PlayData playData) {
        if (playData == null) {
            return playData;
        }
        int policy = playData.getRCCheckPolicy();
        if (recordAdapter == null) {
            recordAdapter = new PlayerRecordAdapter();
        }
        if (policy == 2) {
            return playData;
        }
        // 策略0和1需要合并本地播放记录
        if (policy == 1 || policy == 0) {
            return PlayDataUtils.updateRC2PlayData(playData, recordAdapter.retrievePlayerRecord(playData));
        }
        return playData;
    }

    /**
     * True only for a non-empty tvId equal to the one in the current playerInfo, so an empty id
     * never counts as already preloaded.
     */
    protected boolean isCurrentTvId(String tvId) {
        return !TextUtils.isEmpty(tvId) && TextUtils.equals(tvId, PlayerInfoUtils.getTvId(playerInfo));
    }

    public void clearPlayerInfo() {
        this.playerInfo = null;
    }
    public void clearPreloadId() {
        this.preloadId = null;
    }


    abstract void doPreload();

    public void preloadVideo(PlayData playerInfo, QYPlayerConfig config, IVPlay.IVPlayCallback callback) {

    }

    public String getPreloadId() {
        return preloadId;
    }
    /**
     * Asks the next-video provider, or returns an empty string when none is set.
     */
    public String getNextTvId() {
        if(nextProvider != null){
            return nextProvider.fetchNextTvId();
        }
        return "";
    }
    public PlayData getPreloadData() {
        return preloadData;
    }

    public QYPlayerConfig getConfig() {
        return config;
    }

    public PlayerInfo getPlayerInfo() {
        return this.playerInfo;
    }

    /**
     * True when the download helper reports this album and episode pair finished; callers then
     * rewrite the play data through checkDownloadAndUpdate.
     */
    protected boolean canPreload(String albumId, String tvId){
        return DownloadHelper.hasDownloadFinished(albumId, tvId);
    }

    public void refetchVPlay(PlayerInfo playerInfo, IVPlay.IVPlayCallback callback) {

    }


    /**
     * Leaves cancelled, config and recordAdapter as they are.
     */
    public void reset() {
        player = null;
        nextProvider = null;
        preloadData = null;
        playerInfo = null;
        this.lastPreloadTime = null;
        this.preloadId = null;
    }

    public void setNextProvider(NextVideoProvider next) {
        nextProvider = next;
    }
    /**
     * Rebuilds config with the new control config only when it differs from the current one; null
     * input or a null config leaves it unchanged.
     */
    public void updateControlConfig(QYPlayerControlConfig playerConfig) {
        if(playerConfig != null && this.config != null){
            if(!playerConfig.equals(config.getControlConfig())){
                QYPlayerConfig qyPlayerConfig = new QYPlayerConfig.Builder()
                        .copyFrom(this.config)
                        .controlConfig(playerConfig)
                        .build();
                this.config = qyPlayerConfig;
            }
        }

    }

}
