/*
 * Chooses a preloader for the content type and drives it from playback progress.
 * onPlaybackProgress turns the remaining time and the configured threshold into a delayed or an
 * immediate run on PreloadScheduler, while preload starts an explicit preload after stopping any
 * scheduled run. Getters delegate to the current preloader and return null or empty once it is
 * gone. switchPreloader replaces the preloader when the type moves to or from 4, carries over
 * player, passport adapter, tag and next-video provider, and points the scheduler at the new one.
 */
package app.preload;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.NextVideoProvider;
import com.iqiyi.video.qyplayersdk.player.PreloadInvoker;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import org.velreren.basecard.common.utils.StringUtils2;
import com.iqiyi.video.qyplayersdk.core.PlayerCallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.log4.PlayerLog;
import app.network2.NetworkUtils2;

import org.teldetix.video.mode.PlayData;
import org.velreren.context.QyContext;

final class PreloadManager  {

    private final PreloadScheduler scheduler;
    private BasePreloader currentPreloader;
    private PreloadOptions preloadOptions;

    /**
     * ctype 4 selects SysCorePreload and any other value selects BigCorePreloader; the scheduler
     * drives that same instance.
     */
    PreloadManager(int ctype, PreloadInvoker player, ScheduledAsyncTask handler, IPassportAdapter adapter,
                   PlayerCallback bigCallback, PlayerCallback sysCallback,String tag) {
        if (ctype == 4) {
            currentPreloader = new SysCorePreload(player, adapter,sysCallback,tag);
        } else {
            currentPreloader = new BigCorePreloader(player, adapter,bigCallback,tag);
        }
        scheduler = new PreloadScheduler(currentPreloader,handler);
    }

    /**
     * @param lastRequestDate:上次请求的日期
     * @param currentDate:当前日期
     */
    public static boolean isDifferentDay(Date lastRequestDate, Date currentDate) {
        if (lastRequestDate == null || currentDate == null) {
            return false;
        }
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String lastRequestDay = dateFormat.format(lastRequestDate);
        String currentDay = dateFormat.format(currentDate);
        return !lastRequestDay.equals(currentDay);
    }


    private void stopScheduler() {
        scheduler.cancelScheduled();
    }

    /**
     * Cancels any pending run and preloads immediately on the calling thread.
     */
    private void resetScheduler() {
        scheduler.runScheduledTask();
    }

    void onPlaybackProgress(long currentPosition, long duration) {
        //使用position和duration判断预加载条件
        if (duration <= 0) {
            return;
        }

        if (NetworkUtils2.isOffline(QyContext.getAppContext())) {
            return;
        }

        PlayerLog.infoArgs("PLAY_SDK_PRELOAD",  "{PreLoadManager}", ", check preload condition; currentPosition = ", StringUtils2.toReadableString(currentPosition), ", duration = ", StringUtils2.toReadableString(duration));

        if (preloadOptions != null && preloadOptions.isEnabled()) { // 开启预加载
            // With a 20 s threshold, a duration of 600000 ms and a position of 100000 ms give
            // period 500000 and closeTime 20000, so a run is scheduled 480000 ms later; at
            // position 590000 the period of 10000 is under 20000 and the preload runs now. Each
            // progress call cancels and reschedules, and inside the threshold every call triggers
            // doPreload again, where the preloading flag and the same-tvId check stop repeat work.
            long period = duration - currentPosition;
            if(period <=  3 * 1000L){// 最后三秒不能做预加载。
                return;
            }
            long closeTime = preloadOptions.getThresholdSeconds() * 1000L;
            // 小于安全时间
            if (period < closeTime) {
                resetScheduler();
            } else {
                stopScheduler();
                scheduler.scheduleAfter(period - closeTime);
            }
        } else {
            // Missing or disabled options cancel any pending run and mark the preloader cancelled.
            stopScheduler();
        }
    }

    /**
     * Forgets the merged info and the id, so the next doPreload no longer treats the same tvId as
     * already preloaded.
     */
    void resetPreloader() {
        if(currentPreloader != null){
            currentPreloader.clearPlayerInfo();
            currentPreloader.clearPreloadId();
        }
    }

    void preload(PlayData playerInfo, QYPlayerConfig config, IVPlay.IVPlayCallback callback) {
        stopScheduler();
        if(currentPreloader != null){
            // Cleared after stopScheduler, which set it, so the response to this explicit request
            // is not treated as cancelled.
            currentPreloader.cancelled = false;
            currentPreloader.preloadVideo(playerInfo,config,callback);
        }

    }
    public String getPreloadId() {
        if(currentPreloader != null){
            return currentPreloader.getPreloadId();
        }
        return null;
    }
    public String getNextTvId() {
        if(currentPreloader != null){
            return currentPreloader.getNextTvId();
        }
        return "";
    }
    public PlayData getPreloadData() {
        if(currentPreloader != null){
            return currentPreloader.getPreloadData();
        }
        return null;
    }

    public PlayerInfo getPlayerInfo() {
        if(currentPreloader != null){
            return currentPreloader.getPlayerInfo();
        }
        return null;
    }

    public QYPlayerConfig getConfig() {
        if(currentPreloader != null){
            return currentPreloader.getConfig();
        }
        return null;
    }

    void stopPreload() {
        stopScheduler();
    }

    /**
     * scheduler.release resets the same preloader as well; afterwards the null preloader makes the
     * getters return null or empty.
     */
    public void release() {
        scheduler.release();
        if(currentPreloader != null){
            currentPreloader.reset();
        }
        currentPreloader = null;
        preloadOptions = null;
    }

    public void attachCallback(PlayerCallback callback) {
        if(currentPreloader != null){
            currentPreloader.attachCallback(callback);
        }

    }
    void setNextProvider(NextVideoProvider next) {
        if(currentPreloader != null){
            currentPreloader.setNextProvider(next);
        }
    }

    void setPreloadOptions(PreloadOptions preloadOptions) {
        this.preloadOptions = preloadOptions;
    }
    public void updateControlConfig(QYPlayerControlConfig playerConfig) {
        currentPreloader.updateControlConfig(playerConfig);
    }
    public void refreshCallback(PlayerCallback callback) {
        if(currentPreloader != null){
            currentPreloader.attachCallback(callback);
        }

    }
    /**
     * A non-null playerInfo shows that an earlier preload happened; returns true when the refetch
     * was started, and its result goes only to the callback.
     */
    boolean updateIfObsolete(PlayerInfo input, IVPlay.IVPlayCallback callback) {
        // 两个条件，一个是时间满足重新请求，一个是已经请求过。才会重新请求
        if (currentPreloader != null && currentPreloader.playerInfo != null &&
                isDifferentDay(currentPreloader.lastPreloadTime, new Date())) {
            PlayerLog.infoArgs("PLAY_SDK_PRELOAD",  "{PreLoadManager}" ," vplay has obsolete need update, previous date ",
                    currentPreloader.lastPreloadTime);
            currentPreloader.refetchVPlay(input, callback);
            return true;
        }
        return false;
    }

    /**
     * Only a change across type 4 builds a new preloader. It starts without playerInfo,
     * preloadData, preloadId or a custom config, and with no callback; the old one is cancelled by
     * scheduler.setPreloader, not reset.
     */
    void switchPreloader(int ctype) {
        BasePreloader old = currentPreloader;
        if(old != null){
            BasePreloader newInstance = null;
            if(ctype == 4
                    && old instanceof BigCorePreloader){
                newInstance = new SysCorePreload(old.player, old.passportAdapter,null,currentPreloader.tag);
            } else if(ctype != 4
                    && old instanceof SysCorePreload){
                newInstance = new BigCorePreloader(old.player, old.passportAdapter,null,currentPreloader.tag);
            }
            if(newInstance != null && currentPreloader != null){
                newInstance.setNextProvider(currentPreloader.nextProvider);
                currentPreloader = newInstance;
                scheduler.setPreloader(newInstance);
            }

        }
    }
}
