/*
 * Preloads the next video for every content type other than 4 by requesting its full video info
 * and handing the merged result to the player. doPreload picks the next item from the online list
 * or from cached episodes, skips interactive videos and the tvId already preloaded, then takes
 * syncPreload when tvId is empty and preloadWithCallback otherwise; preloadVideo is the entry
 * point for an item given by the caller. Both paths send requestVPlay and, on success, merge the
 * response into playerInfo, stamp lastPreloadTime and pass the info to the player. The base
 * class's preloading and cancelled flags decide whether a new request starts and where a late
 * response goes.
 */
package app.preload;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.velreren.ivsdk.download.baseline.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.velreren.ivsdk.download.baseline.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.NextVideoProvider;
import com.iqiyi.video.qyplayersdk.player.PreloadInvoker;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;

import java.util.Date;

import app.player2.SessionIdGenerator;
import app.log4.PlayerLog;
import app.network2.NetworkUtils2;
import player.state.PlayerSession;
import com.iqiyi.video.qyplayersdk.core.PlayerCallback;
import passport.PlayerUtils;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.context.QyContext;

final class BigCorePreloader extends BasePreloader {
    public BigCorePreloader(PreloadInvoker player, IPassportAdapter adapter, PlayerCallback callback,
                            String tag) {
        super(player, adapter, callback);
        this.tag = tag;
    }

    /**
     * Records the config, a playerInfo built from playData and a new preloadId, and gives playData
     * to the player as the next movie before any request. With checkVPlay false it stops there;
     * otherwise preloading stays true until the response or failure arrives.
     */
    private void preloadWithCallback(final PlayData playData, QYPlayerConfig playerConfig,
                                     boolean checkVPlay, final IVPlay.IVPlayCallback callback) {
        final PreloadInvoker player = this.player;
        if (player == null) {
            return;
        }
        this.config = playerConfig == null ? QYPlayerConfig.DEFAULT : playerConfig;
        preloading = checkVPlay;
        playerInfo = PlayerInfoUtils.createFrom(playData);
        preloadId = SessionIdGenerator.generateSessionId();
        // Done before the request, so the player has the next item even if the info request fails.
        player.setNextMovie(playData);
        if (checkVPlay) {
            requestVPlay(playData,new IVPlay.IVPlayCallback() {
                @Override
                public void onSuccess(VPlayResponse vplay) {
                    preloading = false;
                    // When cancelled and a caller callback exists, the response goes back to the
                    // caller instead of to the player. It is merged only when its video id differs
                    // from the one now playing; a response with the same id as the playing video
                    // leaves playerInfo as built from playData.
                    if(cancelled && callback != null){
                        String newId = "";
                        if(vplay != null){
                            PlayerVideoInfo videoInfo = vplay.getPlayerVideoInfo();
                            if(videoInfo != null){
                                newId = videoInfo.getId();
                            }
                        }
                        String originId = "";
                        // Reads the field rather than the captured local, so a player cleared by
                        // reset gives an empty original id.
                        if(BigCorePreloader.this.player != null){
                            PlayerInfo playerInfo = BigCorePreloader.this.player.getCurrentPlayerInfo();
                            if (playerInfo != null) {
                                PlayerVideoInfo videoInfo = playerInfo.getVideoInfo();
                                if (videoInfo != null) {
                                    originId = videoInfo.getId();
                                }
                            }
                        }
                        if(!TextUtils.equals(newId,originId)){
                            playerInfo = PlayerInfoUtils.merge(vplay,playData);
                            //只要预加载过就认为有预加载
                            lastPreloadTime = new Date();
                        }
                        callback.onSuccess(vplay);
                    } else {
                        // Reached when not cancelled, or when no caller callback was given; the
                        // merged info goes to the captured player.
                        if (vplay != null && player != null) {
                            // Records the raw response in the session only while logging is
                            // suppressed.
                            if (PlayerLog.isLogSuppressed()){
                                PlayerSession.getOrCreate(tag).setChannelId(vplay.getResponseData());
                            }
                            PlayerLog.infoArgs("PLAY_SDK_PRELOAD", "BigCorePreLoad",
                                    ", async Preload; request vPlay all info success.");
                            playerInfo = PlayerInfoUtils.merge(vplay,playData);
                            //只要预加载过就认为有预加载
                            lastPreloadTime = new Date();
                            player.setNextPlayerInfo(playerInfo);
                        }
                    }
                }

                @Override
                public void onFail(int errorCode, Object object) {
                    // Failure only clears the flag and logs; playerInfo keeps the data built from
                    // playData, and lastPreloadTime is not updated.
                    preloading = false;
                    PlayerLog.infoArgs("PLAY_SDK_PRELOAD", "BigCorePreLoad", ", request vPlay all info fail.");
                    if (PlayerLog.isLogSuppressed()){
                        PlayerSession.getOrCreate(tag).setChannelId("fail. code:" + errorCode);
                    }
                }
            });
        }
    }

    /**
     * 根据cType判是否需要预加载的依据
     */
    private boolean isPreloadable(String albumId, String tvId, int cType) {
        // Requires cType other than -1 and both ids non-empty and not "0"; an albumId of "0" with
        // a valid tvId returns false.
        return !(cType == -1) && (!TextUtils.isEmpty(albumId) && !"0".equals(albumId)) && (!TextUtils.isEmpty(tvId) && !"0".equals(tvId));
    }

    //request vplay info
    private void requestVPlay(PlayData playData,IVPlay.IVPlayCallback callback) {
        // Builds the request parameters from playData with the fixed field list and the extra
        // parameters from PlayerUtils, and sends them through a new helper on each call under this
        // preloader's tag.
        IVPlay obj = new VPlayHelper(1);
        VPlayParam param = PlayDataUtils.constructVPlayParam(playData,
                "1,2,3", PlayerUtils.getVPlayExtraParam());
        obj.requestVPlay(PlayerGlobalStatus.playerGlobalContext, param, callback, null, tag);
    }

    /**
     * Unlike preloadWithCallback, this path sets no next movie or preloadId up front; it sets both
     * only after a successful response.
     */
    private void syncPreload(final PlayData playData, QYPlayerConfig playerConfig) {
        preloading = true;
        this.config = playerConfig == null ? QYPlayerConfig.DEFAULT : playerConfig;
        requestVPlay(playData,new IVPlay.IVPlayCallback() {
            @Override
            public void onSuccess(final VPlayResponse vplay) {
                preloading = false;
                // A cancelled request drops the response entirely, since this path has no caller
                // callback.
                if (cancelled) {
                    return;
                }
                if (vplay != null && player != null) {
                    if (PlayerLog.isLogSuppressed()){
                        PlayerSession.getOrCreate(tag).setChannelId(vplay.getResponseData());
                    }
                    PlayerLog.infoArgs("PLAY_SDK_PRELOAD", "BigCorePreLoad",
                            ", sync Preload; request vPlay all info success.");
                    playerInfo = PlayerInfoUtils.merge(vplay,playData);
                    //只要预加载过就认为有预加载
                    lastPreloadTime = new Date();
                    preloadId = SessionIdGenerator.generateSessionId();
                    player.setNextPlayerInfo(playerInfo);
                    // The next movie is rebuilt from the response only when it carries both album
                    // and video info; otherwise only the player info is passed on.
                    if (vplay.getPlayerAlbumInfo() != null
                            && vplay.getPlayerVideoInfo() != null) {
                        player.setNextMovie(PlayDataUtils.updateVPlayRespone2PlayData(vplay,playData));
                    }
                }
            }

            @Override
            public void onFail(int errorCode, Object object) {
                preloading = false;
                PlayerLog.infoArgs("PLAY_SDK_PRELOAD", "BigCorePreLoad", ", request vPlay all info fail.");
                if (PlayerLog.isLogSuppressed()){
                    PlayerSession.getOrCreate(tag).setChannelId("fail code:" + errorCode);
                }
            }
        });
    }

    @Override
    void doPreload() {
        // One request at a time: a second trigger while a request is out is ignored.
        if (preloading) {
            return;
        }
        NextVideoProvider nextProvider = this.nextProvider;
        if (nextProvider == null) {
            return;
        }
        PreloadInvoker player = this.player;
        if (player == null){
            return;
        }
        QYPlayerConfig playerConfig = nextProvider.fetchNextVideoConfig();
        boolean isNet = !NetworkUtils2.isOffline(QyContext.getAppContext());
        PlayData playData = null;
        PlayerInfo preInfo = player.getCurrentPlayerInfo();
        // Defaults to 1 when there is no current item or album info, so the online path is taken
        // whenever the network is up.
        int availableStatus = 1;
        if(preInfo != null ){
            PlayerAlbumInfo albumInfo = preInfo.getAlbumInfo();
            if(albumInfo != null){
                availableStatus = albumInfo.getAvailableStatus();
            }
        }
        // Offline, or with an album status other than 1, it falls back to the cached episode after
        // the current one; with no current item playData stays null and nothing is preloaded.
        if (isNet && availableStatus == 1) { // 有网 上线，走vplay下一个的接口
            playData = nextProvider.getNextVideoInfo(13);
            // Only the online path merges the local play record.
            playData = applyRecordPolicy(playData);
        } else if (preInfo != null) { // 缓存列表
            playData = nextProvider.retrieveNextLocalEpisodeVideo(PlayerInfoUtils.getAlbumId(preInfo), PlayerInfoUtils.getTvId(preInfo));
        }
        PlayerLog.infoArgs("PLAY_SDK_PRELOAD", "BigCorePreLoad", ", doPreload; fetch next video info is :" + playData);
        if (playData == null) {
            return;
        }
        if (playData.isInteractVideo()) { // 互动视频不预加载
            return;
        }
        String albumId = playData.getAlbumId();
        String tvId = playData.getTvId();
        // 已预加载同一个tvId时不再预加载
        if (isCurrentTvId(tvId)) {
            return;
        }
        // Downloaded items are rewritten to play from local storage before they are stored and
        // requested.
        if (canPreload(albumId,tvId)) {
            playData = PlayDataUtils.checkDownloadAndUpdate(playData);
        }

        this.preloadData = playData;
        // An empty tvId takes syncPreload, which fills playerInfo, preloadId and the next movie
        // only from a successful response; otherwise preloadWithCallback sets them first, with no
        // caller callback.
        if (TextUtils.isEmpty(tvId)) {
            syncPreload(playData, playerConfig);
        } else {
            preloadWithCallback(playData, playerConfig,true,null);
        }
    }

    @Override
    public void preloadVideo(PlayData playerInfo, QYPlayerConfig playerConfig, IVPlay.IVPlayCallback callback) {
        PlayerLog.infoArgs("PLAY_SDK_PRELOAD", "BigCorePreLoad", ", doPreload; fetch next video info is :" + playerInfo);
        if (playerInfo == null) {
            return;
        }
        // A missing config is taken from the provider; if neither exists, preloadWithCallback
        // falls back to DEFAULT.
        if (playerConfig == null && this.nextProvider != null){
            playerConfig = this.nextProvider.fetchNextVideoConfig();
        }
        String albumId = playerInfo.getAlbumId();
        String tvId = playerInfo.getTvId();
        int cType = playerInfo.getCtype();
        boolean inDownload = canPreload(albumId,tvId);
        if(inDownload){
            playerInfo = PlayDataUtils.checkDownloadAndUpdate(playerInfo);
        }
        // Stored even when the checks below skip the preload, so refetchVPlay can use it later.
        this.preloadData = playerInfo;
        int playAddressType = playerInfo.getPlayAddressType();
        // Proceeds for address type 4 or 6, a downloaded item, or one that passes isPreloadable,
        // so a downloaded item with albumId "0" still proceeds. The info request is sent only when
        // a caller callback is given; without one only the next movie, playerInfo and preloadId
        // are set.
        if (playAddressType == 6|| playAddressType == 4 || inDownload || isPreloadable(albumId, tvId, cType)) {
            preloadWithCallback(playerInfo, playerConfig, callback != null,callback);
        }
    }

    @Override
    public void refetchVPlay(PlayerInfo playerInfo, final IVPlay.IVPlayCallback callback) {
        // Re-requests info for the stored preloadData, not for the playerInfo passed in, which
        // only has to be non-null; the response goes only to the callback and updates no field.
        if(preloadData != null && playerInfo != null){
            PlayerLog.debugArgs("PLAY_SDK_PRELOAD", "BigCorePreLoad", ", start reFetchVplay");
            requestVPlay(preloadData,callback);
        }
    }
}
