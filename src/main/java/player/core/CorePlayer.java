/*
 * Adapts a wrapped core playback engine to the BasePlayer interface. Many overrides forward to
 * that engine after a null check; release() clears the engine, so those calls then return
 * defaults. The metadata getters share a lazily built cache. ensureInitialized calls getVideoId,
 * which fetches the movie JSON, refreshes the audio tracks and, until cacheInitialized is set,
 * runs initCacheData to fill rates, audio data, audio-mode support, watermark, hdcp, svp array,
 * the "vu" URL and title/tail info. stop, setUserInfo and resetVideo clear that flag, so the next
 * getter parses again. A PlaybackFlags object is shared with the BigCoreCallback and combined with
 * mute requests. Live events reach the class through the inner CoreCallback.
 */
package player.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;

import com.iqiyi.video.qyplayersdk.adapter.DownloadHelper;
import com.iqiyi.video.qyplayersdk.core.BigCoreCallback;
import com.iqiyi.video.qyplayersdk.core.LiveCallback;
import com.iqiyi.video.qyplayersdk.core.PlaybackFlags;
import com.iqiyi.video.qyplayersdk.core.QYBigCorePlayer;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerCoreCallback;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.TailInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.TitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.TitleTailInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.MovieJsonFactory;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;
import org.velreren.basecard.common.utils.StringUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import app.log4.PlayerLog;
import app.player.model.PlayOptions;
import app.player.model.VideoRequest;
import audio.track.AudioTrackParser;
import app.error.ErrorReporter;
import com.velreren.vertical.player.model.PlayerRate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.video.module.download.exbean.DownloadObject;
import player.control3.ViewListener;
import player.state.PlayerSession;

public class CorePlayer extends BasePlayer {
    /**
     * Used in the log tag, the PlayerSession lookup and every rate-parsing call, so all three
     * refer to the same player instance.
     */
    private final String playerId;
    /**
     * Cached audio-track data. getVideoId rebuilds it from the engine on every call, and the cache
     * parse then adds the server-side track list and auth flags to it.
     */
    private AudioTrackInfo audioTrackInfo;
    /**
     * Track remembered when getAudioTrack moves into audio-only mode, so a later call with
     * play_audio 0 can restore it. It is cleared by that restore, by release() and by
     * onLiveStopped.
     */
    private AudioTrack lastAudioTrack;
    private PlayerCoreCallback playerHost;
    private QYBigCorePlayer player;
    private BigCoreCallback callback;
    private QYPlayerControlConfig controlConfig;
    /**
     * The same instance is handed to the callback in the constructor, so mute, stop and playing
     * flags set here are visible to the callback side.
     */
    private final PlaybackFlags muteInterceptor;
    private String logTag;
    /**
     * Last position reported while the engine state was below 32. getCurrentPosition returns it
     * instead of the engine value at state 32 or above. It is reset by setListener2 and stopLoad
     * and set by seekTo.
     */
    private long lastPosition;
    /**
     * Cache fields from here to titleTailJson are filled by initCacheData. resetCacheState clears
     * most of them first, but videoUrl, svpArray and movieJsonEntity are only overwritten by their
     * parse methods.
     */
    private boolean supportHdcp;
    private JSONArray svpArray;
    private boolean supportAudioMode;
    private boolean dolbyForLive;
    private int[] vipTypes;
    private SubtitleInfo subtitleInfo;
    private String videoUrl;
    /**
     * All rates from parseBitRates. Restricted rates are only filled for non-live sources and
     * Dolby rates only for live ones; the branch that does not fill a list leaves it null after
     * the reset.
     */
    private List<PlayerRate> allRates;
    private List<PlayerRate> restrictedRates;
    private List<PlayerRate> dolbyRates;
    private VideoWaterMarkInfo waterMarkInfo = new VideoWaterMarkInfo();
    private TitleTailInfo titleTailInfo;
    private MovieJsonEntity movieJsonEntity;
    /**
     * Volatile so a write made by one thread is seen by getters called on another. Nothing here
     * synchronises the parse itself.
     */
    private volatile boolean cacheInitialized = false;
    private String titleTailJson;

    /**
     * Builds the live-callback wrapper and the BigCoreCallback before the engine, because the
     * engine constructor takes the callback. It then attaches the shared flags to the callback. A
     * null config is replaced by the default one.
     */
    public CorePlayer(Context context, PlayerCoreCallback playerCore, QYPlayerControlConfig config, String id) {
        super(context, playerCore);
        this.playerId = id;
        this.logTag = "{Id:" + this.playerId + "} {QYBigCorePlayerCore}";
        this.controlConfig = config;
        if (this.controlConfig == null) {
            this.controlConfig = QYPlayerControlConfig.getDefault();
        }

        CoreCallback liveListenerWrapper = new CoreCallback();
        this.callback = new BigCoreCallback(playerCore, liveListenerWrapper, id);
        this.player = new QYBigCorePlayer(context, this.callback, this.controlConfig, playerCore, id);
        muteInterceptor = new PlaybackFlags();
        this.callback.setStateFlags(muteInterceptor);
        this.playerHost = playerCore;
    }

    @Override
    public void setListener2(VideoRequest videoRequest) {
        if (this.player != null) {
            this.player.setVideoPath(videoRequest);
        }
        if (this.playerHost != null) {
            this.playerHost.onPlayerIdle();
        }
        lastPosition = 0;
    }

    @Override
    public void finishPlayer() {
        PlayerLog.info("PLAY_SDK_CORE", "releaseCoreCallback");
        if (callback != null) {
            callback.release();
        }
    }

    @Override
    public void Zoom(int zoomType, String dynamicRange) {
        if (player != null) {
            player.Zoom(zoomType, dynamicRange);
        }
    }

    @Override
    public boolean isSupportAudioMode() {
        if (!cacheInitialized) {
            getVideoId();
        }
        return supportAudioMode;
    }

    @Override
    public void stopLoad() {
        lastPosition = 0;
    }

    @Override
    public void setScaleType(int yoffset) {
        if (player != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("yoffset", yoffset);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            player.invokeQYPlayerCommand(110, object.toString());
        }
    }

    @Override
    public void clearState() {
        if (player != null) {
            player.setSleep();
        }
    }

    @Override
    public String getTvId() {
        this.ensureInitialized();
        return this.videoUrl;
    }

    @Override
    public AudioTrack getCurrentAudioTrack() {
        if (this.player != null) {
            MctoPlayerAudioTrackLanguage trackLanguage = this.player.getCurrentAudioTrack();
            if (trackLanguage != null) {
                return new AudioTrack(trackLanguage.lang, trackLanguage.type, trackLanguage.channel_type,
                        trackLanguage.extend_info);
            }
        }
        return null;
    }

    @Override
    public void setSource(String srcType) {
        if (this.player != null) {
            this.player.changeSubtitle(srcType);
        }
    }

    @Override
    public void setMute(boolean needMute) {
        if (player != null) {
            this.player.setPlayBackgroundInAdvance(needMute);
        }
    }

    @Override
    public void clearRenderView() {
        this.ensureInitialized();
    }

    @Override
    public boolean isPaused() {
        this.ensureInitialized();
        return this.supportHdcp;
    }

    @Override
    public TitleTailInfo getTitleTailInfo() {
        this.ensureInitialized();
        return this.titleTailInfo;
    }

    @Override
    public MctoPlayerVideostream getVideoStream() {
        if (this.player == null) {
            return null;
        }
        return this.player.getCurrentBitRate();
    }

    @Override
    public boolean isPrepared() {
        this.ensureInitialized();
        return this.dolbyForLive;
    }

    @Override
    public void setFixedSize(int width, int height) {
        // do nothing.
    }

    @Override
    public void setListener(VideoRequest videoRequest) {
        // Hands the request to the engine as the next movie. Nothing changes locally.
        if (this.player != null) {
            this.player.setNextMovieInfo(videoRequest);
        }
    }

    @Override
    public long getCurrentPts() {
        return player == null ? -1 : player.getCurrentPts();
    }

    @Override
    public void setBitStream(int bitPos) {
        boolean flag = true;
        if (bitPos == 1 || bitPos == 2 || bitPos == 3) {
            flag = true;
        } else {
            flag = false;
        }
        PlayerLog.debugArgs("PLAY_SDK_CORE_API", logTag, " --SetMute--, muteType = ", bitPos);
        if (this.player != null) {
            this.player.setMute(flag);
        }
        if (muteInterceptor != null) {
            muteInterceptor.setMuted(flag);
        }
    }

    @Override
    public void setDisplayParams(int frame, int player, int effect, int style, boolean fullScreen, int ds, boolean dj) {
        if (this.player != null) {
            this.player.setVideoViewSize(frame, player, style);
        }
    }

    @Override
    public void setAudioMode(boolean audioMode) {
        if (this.player != null) {
            this.player.setPlayAudioModeAd(audioMode);
        }
    }

    @Override
    public VideoWaterMarkInfo getWaterMarkInfo() {
        this.ensureInitialized();
        // Builds the cache first, then falls back to the superclass value when the field is null.
        VideoWaterMarkInfo waterMarkInfo = this.waterMarkInfo;
        return waterMarkInfo == null ? super.getWaterMarkInfo() : waterMarkInfo;
    }


    @Override
    public void changeVideoSpeed(int muliply) {
        if (this.player != null) {
            this.player.changeVideoSpeed(muliply);
            PlayerLog.debugArgs("PLAY_SDK_CORE", logTag, " changeVideoSpeed is " + muliply);
        }
    }



    @Override
    public void setDefinition(int manualBitRate) {
        if (this.player != null) {
            this.player.capturePicture(manualBitRate);
        }
    }

    @Override
    public void start() {
        if (this.player != null) {
            this.player.start();
        }
    }

    @Override
    public void pause() {
        if (this.player != null) {
            this.player.pause();
            PlayerLog.debugArgs("PLAY_SDK_CORE", logTag, "pause()");
        }
    }
    @Override
    public void startLoad() {
        if (this.player != null) {
            this.player.startLoad();
        }
    }

    @Override
    public void pauseLoad() {
        if (this.player != null) {
            this.player.stopLoad();
        }
    }

    @Override
    public void stop() {
        if (this.player != null) {
            if (muteInterceptor != null) {
                muteInterceptor.setStopped(true);
            }
            this.player.stop();
            this.resetVideo();
        }
    }

    @Override
    public void setVolume(int left, int right) {
        if (this.player != null) {
            this.player.setVolume(left, right);
        }
    }

    @Override
    public AudioTrack getAudioTrack(int play_audio, int selectAudioType) {
        if (player == null) {
            return null;
        }

        AudioTrack adapterAudioTrack = null;
        AudioTrackInfo feAudioTrackInfo = this.getAudioTrackInfo();
        JSONObject extJson = new JSONObject();
        try {
            extJson.put("only_play_audio", play_audio);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String ext = extJson.toString();
        if (feAudioTrackInfo != null) {
            AudioTrack mCurrentAudioTrack = feAudioTrackInfo.getCurrentAudioTrack();
            boolean isDownloadVideo = PlayerInfoUtils.isDownLoadVideo(playerHost.getPlayerInfo());
            if (mCurrentAudioTrack != null) {
                if (isDownloadVideo) {// 下载视频直接沿用当前音轨
                    AudioTrack downloadTrack = new AudioTrack(mCurrentAudioTrack.getLanguage(),
                            mCurrentAudioTrack.getType(), mCurrentAudioTrack.getSoundChannel(), ext);
                    changeAudioTrack(downloadTrack);
                    return downloadTrack;
                }
                // 其余情况按当前音轨的语言在候选音轨中挑选
                if (play_audio != 1 || selectAudioType == 2 || selectAudioType == 1
                        || (mCurrentAudioTrack.getType() == 0 || mCurrentAudioTrack.getSoundChannel() == 6)) {
                    int currentDubbing = mCurrentAudioTrack.getLanguage();
                    int soundChannel = -1;
                    int mAudioType = -1;
                    List<AudioTrack> audioTracks = feAudioTrackInfo.getAllAudioTracks();
                    if (audioTracks == null) {
                        return null;
                    }
                    // Audio-only entry. selectAudioType 1 skips straight to the type-1 search.
                    // Otherwise the current track sets a target: type 1 sets mAudioType 1, type 5
                    // sets mAudioType 2, channel 7 sets soundChannel 1, and anything else sets
                    // soundChannel 0.
                    if (play_audio == 1) {
                        if (selectAudioType == 1) {
                            mAudioType = 1;
                        } else {
                            if (mCurrentAudioTrack.getType() == 1) {
                                mAudioType = 1;
                            } else if (mCurrentAudioTrack.getType() == 5) {
                                mAudioType = 2;
                            } else if (mCurrentAudioTrack.getSoundChannel() == 7) {
                                soundChannel = 1;
                            } else {
                                soundChannel = 0;
                            }

                            // Scans type 2 and type 5 tracks. It returns the first one in the
                            // current language that matches the target: channel 1 for soundChannel
                            // 0, channel 7 for soundChannel 1, or type 5 for mAudioType 2.
                            // Example: current language 1, type 0, channel 7 with tracks [lang
                            // 2/type 2/ch 7, lang 1/type 2/ch 7] gives index 0, then returns the
                            // second track.
                            int index = -1;
                            for (int i = 0; i < audioTracks.size(); ++i) {
                                AudioTrack audioTrack = audioTracks.get(i);
                                if (audioTrack.getType() == 2 || audioTrack.getType() == 5) {
                                    if (index == -1) {
                                        index = i;
                                    }
                                    if (audioTrack.getLanguage() == currentDubbing) {
                                        AudioTrack mAt = null;
                                        if (soundChannel == 0
                                                && audioTrack.getSoundChannel() == 1) {
                                            mAt = new AudioTrack(audioTrack.getLanguage(), audioTrack.getType(),
                                                    audioTrack.getSoundChannel(), ext);
                                        } else if (soundChannel == 1 && audioTrack.getSoundChannel() == 7) {
                                            mAt = new AudioTrack(audioTrack.getLanguage(), audioTrack.getType(),
                                                    audioTrack.getSoundChannel(), ext);
                                        } else if (mAudioType == 2 && audioTrack.getType() == 5) {
                                            mAt = new AudioTrack(audioTrack.getLanguage(), audioTrack.getType(),
                                                    audioTrack.getSoundChannel(), ext);
                                        }
                                        if (mAt != null) {
                                            changeAudioTrack(mAt);
                                            return mAt;
                                        }
                                    }
                                }
                            }
                            // 没有同语言的匹配时，取第一条 type=2 或 type=5 的音轨
                            if (index >= 0) {
                                AudioTrack audioTrack = audioTracks.get(index);
                                AudioTrack mAt = new AudioTrack(audioTrack.getLanguage(), audioTrack.getType(),
                                        audioTrack.getSoundChannel(), ext);
                                changeAudioTrack(mAt);
                                return mAt;
                            }
                        }

                        // Searches type 1 tracks for the current language. The current track is
                        // remembered in lastAudioTrack unless selectAudioType is 1.
                        int index = -1;
                        for (int i = 0; i < audioTracks.size(); ++i) {
                            AudioTrack audioTrack = audioTracks.get(i);
                            if (audioTrack.getType() == 1) {
                                if (index == -1) {
                                    index = i;
                                }
                                if (audioTrack.getLanguage() == currentDubbing) {
                                    AudioTrack mAt = null;
                                    if (selectAudioType != 1) {
                                        this.lastAudioTrack = mCurrentAudioTrack;
                                    }
                                    mAt = new AudioTrack(audioTrack.getLanguage(), audioTrack.getType(),
                                            audioTrack.getSoundChannel(), ext);
                                    changeAudioTrack(mAt);
                                    return mAt;
                                }
                            }
                        }
                        // With no language match, the first type 1 track is used and the current
                        // track is always remembered. If no type 1 track exists, the result is
                        // null and no switch happens.
                        if (index >= 0) {
                            AudioTrack audioTrack = audioTracks.get(index);
                            AudioTrack mAt = new AudioTrack(audioTrack.getLanguage(), audioTrack.getType(),
                                    audioTrack.getSoundChannel(), ext);
                            this.lastAudioTrack = mCurrentAudioTrack;
                            changeAudioTrack(mAt);
                            return mAt;
                        }
                        return null;
                    } else if (play_audio == 0) {
                        if (selectAudioType == 1) {
                            AudioTrack audioTrackResult = AudioTrackUtils.selectDolbyAudioTrack(audioTracks,
                                    mCurrentAudioTrack);
                            adapterAudioTrack = new AudioTrack(audioTrackResult.getLanguage(),
                                    audioTrackResult.getType(), audioTrackResult.getSoundChannel(), ext);
                        } else if (selectAudioType == 2) {
                            adapterAudioTrack = new AudioTrack(mCurrentAudioTrack.getLanguage(), 0,
                                    mCurrentAudioTrack.getSoundChannel(), ext);
                        } else {
                            // 恢复之前记下的音轨，没有则沿用当前音轨
                            if (lastAudioTrack == null) {
                                lastAudioTrack = new AudioTrack(mCurrentAudioTrack.getLanguage(),
                                        mCurrentAudioTrack.getType(), mCurrentAudioTrack.getSoundChannel(), ext);
                            }
                            adapterAudioTrack = lastAudioTrack;
                        }
                        lastAudioTrack = null;
                        changeAudioTrack(adapterAudioTrack);
                        return adapterAudioTrack;
                    } else {
                        return null;
                    }
                } else {
                    adapterAudioTrack = new AudioTrack(mCurrentAudioTrack.getLanguage(), mCurrentAudioTrack.getType(),
                            mCurrentAudioTrack.getSoundChannel(), ext);
                }
                changeAudioTrack(adapterAudioTrack);
                return adapterAudioTrack;
            }
        }
        return null;
    }

    @Override
    public List<PlayerRate> getRates() {
        ensureInitialized();
        return dolbyRates;
    }

    @Override
    public List<PlayerRate> getRateList() {
        ensureInitialized();
        return restrictedRates;
    }

    @Override
    public List<PlayerRate> getSupportRates() {
        ensureInitialized();
        return allRates;
    }

    @Override
    public int getCurrentRate() {
        if (this.player == null) {
            return 0;
        }
        return player.getAdsTimeLength();
    }

    @Override
    public PlayerRate getRate() {
        if (this.player != null) {
            PlayerRate zqyhRate = PlayerRateUtils.convert(this.player.getCurrentBitRate());
            if (zqyhRate != null && zqyhRate.getRate() == 2048) {
                QYVideoInfo videoInfo = getVideoInfo();
                int hdrType = videoInfo != null ? videoInfo.getHdrType() : 0;
                if (hdrType == 100) {
                    hdrType = 2;
                }
                zqyhRate.setHdrType(hdrType);
            }
            return zqyhRate;
        }
        return null;
    }

    @Override
    public void setUserInfo(MctoPlayerUserInfo mctoPlayerUserInfo) {
        if (this.player != null) {
            this.player.login(mctoPlayerUserInfo);
            this.resetVideo();
        }
    }

    /**
     * @return Get position in current playback
     */
    @Override
    public long getCurrentPosition() {
        if (player == null) {
            return 0;
        }

        long currentPos = player.getCurrentPosition();
        int playerState = player.getPlayerState();
        if (playerState >= 32) {
            currentPos = lastPosition;
        } else {
            lastPosition = currentPos;
        }
        return currentPos;
    }

    @Override
    public long getPosition() {
        if (player == null) {
            return 0;
        }
        return player.getEPGServerTime();
    }

    @Override
    public int getPlayerType() {
        return 1;
    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        this.ensureInitialized();
        if (this.audioTrackInfo != null) {
            if (this.audioTrackInfo.getCurrentAudioTrack() == null) {
                this.updateCurrentAudioTrack(this.audioTrackInfo);
            }
        }
        return this.audioTrackInfo;
    }

    @Override
    public SubtitleInfo getSubtitleInfo() {
        SubtitleInfo mSubtitleInfo = null;
        if (player != null) {
            mSubtitleInfo = AudioTrackParser.parseSubtitle(player.getSubtitleLanguages(), player.getCurrentSubtitleLanguage());
        }
        return mSubtitleInfo;
    }

    @Override
    public void refreshSubtitleInfo() {
        updateSubtitleInfo();
    }

    @Override
    @Deprecated
    public void changeSubtitle(Subtitle subtitle) {
        if (this.player != null) {
            this.player.changeSubtitle(subtitle.getType());
        }
    }

    @Override
    public void release() {
        if (this.callback != null) {
            this.callback.release();
        }
        if (this.player != null) {
            this.player.release();
            postReleaseTask();
        }
        this.callback = null;
        this.player = null;
        this.lastAudioTrack = null;
    }

    private void postReleaseTask() {
        // Runs onCoreReleased on the host's executor rather than inline. It is silently skipped
        // when there is no host or the host returns no executor.
        PlayerCoreCallback coreCallback = playerHost;
        if (coreCallback != null) {
            ScheduledAsyncTask executor = coreCallback.getPlayerCore();
            if (executor != null) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        coreCallback.onCoreReleased();
                    }
                });
            }
        }
    }

    @Override
    public void seekTo(long milliseconds) {
        if (this.player == null) {
            return;
        }
        this.player.seekTo(milliseconds);
        if (milliseconds != -1) {
            lastPosition = milliseconds;
        }
    }

    @Override
    public QYVideoInfo getVideoInfo() {
        return player == null ? null : player.getVideoInfo();
    }

    @Override
    public MovieJsonEntity getMovieJsonEntity() {
        return movieJsonEntity;
    }

    @Override
    public void changeRate(PlayerRate zqyhRate) {
        PlayerLog.debugArgs("PLAY_SDK_CORE", logTag, " changeRate(); rate=", zqyhRate);
        if (player == null) {
            return;
        }

        if (muteInterceptor != null && PlayerRateUtils.isZqyhRate(zqyhRate)) {
            muteInterceptor.setPlaying(true);
        }

        zqyhRate = fillRateDefaults(zqyhRate);
        player.changeRate(zqyhRate); // 仅适用于切换码率的情形
    }

    @Override
    public void changeRateAndAudioTrack(PlayerRate zqyhRate, AudioTrack audioTrack) {
        PlayerLog.debugArgs("PLAY_SDK_CORE", logTag, " changeRate() ; zqyhRate=", zqyhRate,
                ", audioTrack = ", audioTrack);
        if (player == null) {
            return;
        }

        if (muteInterceptor != null && PlayerRateUtils.isZqyhRate(zqyhRate)) {
            muteInterceptor.setPlaying(true);
        }
        zqyhRate = fillRateDefaults(zqyhRate);
        player.changeZqyhRateAndAudioTrack(zqyhRate, audioTrack); // 适用于同时切换码率和音轨的情形
    }

    @Override
    public void changeAudioTrack(AudioTrack audioTrack) {
        PlayerLog.debugArgs("PLAY_SDK_CORE", logTag, " change audio track = ", audioTrack);
        if (this.player != null) {
            this.player.changeAudioTrack(AudioTrackParser.toLanguageEntry(audioTrack));
        }
    }

    /**
     * Used by the download path. It creates the info object even when the JSON is null, so later
     * steps get a non-null target. It then replaces the track list and the three audio auth flags
     * from the JSON.
     */
    private void applyAudioTrackInfo(JSONObject upgrade) {
        if (this.audioTrackInfo == null) {
            this.audioTrackInfo = new AudioTrackInfo();
        }
        if (upgrade == null) {
            return;
        }
        List<AudioTrack> audioTracks =
                AudioTrackParser.parseAudioTracks(upgrade, this.audioTrackInfo, true);
        this.audioTrackInfo.setAllAudioTracks(audioTracks);
        this.audioTrackInfo.setAudioAuth(AudioTrackParser.parseAudioAuth(upgrade));
        this.audioTrackInfo.setIQHimeroAudioAuth(AudioTrackParser.parseAoe(upgrade));
        this.audioTrackInfo.setAudioVividAudioAuth(AudioTrackParser.parseAudioVivid(upgrade));
    }

    /**
     * Online path: lets AudioTrackParser fill the cached info from the movie JSON. It is skipped
     * without an engine.
     */
    private void updateAudioTrackInfo(JSONObject upgrade) {
        if (this.player == null) {
            return;
        }
        this.audioTrackInfo = AudioTrackParser.fillAudioTrackInfo(upgrade, this.audioTrackInfo);
    }

    private void updateSubtitleInfo() {
        if (player == null) {
            return;
        }

        this.subtitleInfo =
                AudioTrackParser.parseSubtitle(player.getSubtitleLanguages(), player.getCurrentSubtitleLanguage());
    }

    /**
     * Adds server language descriptions only when a track list already exists to attach them to.
     */
    private void applyAudioAuthInfo(JSONObject upgrade, AudioTrackInfo audioTrackInfo) {
        if (audioTrackInfo == null || audioTrackInfo.getAllAudioTracks() == null) {
            return;
        }
        AudioTrackParser.updateLangDes(upgrade, audioTrackInfo);
    }

    @Override
    public void setExtraParam(int key, String value) {
        if (null != player) {
            this.player.setLiveMessage(key, value);
        }
    }

    @Override
    public int getBufferLength() {
        return player == null ? 0 : player.getBufferLength();
    }

    @Override
    public void setPlayState(boolean status, boolean status_next) {
        super.setPlayState(status, status_next);
        if (this.player != null) {
            this.player.skipSlide(status, status_next);
        }
    }

    @Override
    public void setSurface(Surface surface, int width, int height) {
        if (this.player != null) {
            this.player.onSurfaceCreated(surface, width, height);
        }
    }

    @Override
    public void setControlConfig(QYPlayerControlConfig controlConfig) {
        this.controlConfig = controlConfig;
        if (this.controlConfig == null) {
            this.controlConfig = QYPlayerControlConfig.getDefault();
        }
        if (this.player != null) {
            this.player.updatePlayerCtrlConfig(this.controlConfig);
        }
    }

    @Override
    public void onViewPause() {
    }

    @Override
    public void setCurrentSpeed(int playSpeed) {
        boolean playStatus = false;
        if (playSpeed == 1 || playSpeed == 2 || playSpeed == 3) {
            playStatus = true;
        } else {
            playStatus = false;
        }
        boolean isIntercept = false;
        if (muteInterceptor != null) {
            isIntercept = muteInterceptor.isWaiting();
        }
        PlayerLog.debugArgs("PLAY_SDK_CORE_API", logTag, " --setMuteWithIntercept--, muteType =", playSpeed,
                ", isIntercept = ", isIntercept);
        if (this.player != null) {// 调整静音模式
            this.player.setMute(playStatus || isIntercept);
        }
    }

    @Override
    public void onViewDetach() {
        if (muteInterceptor != null) {
            muteInterceptor.reset();
        }
    }

    @Override
    public void onViewStop() {
        if (muteInterceptor != null) {
            muteInterceptor.markPlaying();
        }
    }

    @Override
    public Object getWindow() {
        if (this.player != null) {
            return this.player.getWindwo();
        }

        return null;
    }

    @Override
    public boolean isAdPlaying() {
        return this.player != null && this.player.isPlayBackground();
    }

    @Override
    public long getDuration() {
        if (this.player != null) {
            long base = player.getDuration();
            PlayerLog.debugArgs("PLAY_SDK_CORE", logTag, " getDuration=" + base);
            return base;
        }

        return 0;
    }
    @Override
    public boolean isLive() {
        if (this.player != null) {
            return this.player.startNextMovie();
        }
        return super.isLive();
    }

    @Override
    public void setLooping(boolean mLooping) {
        if (this.player != null) {
            this.player.setPlayBackground(mLooping);
        }
    }

    @Override
    public void setFullScreen(boolean isFullScreen) {
        // do nothing.
    }

    @Override
    public Pair<Integer, Integer> getCurrentVideoWidthHeight() {
        // do nothing.
        return null;
    }

    @Override
    public void onActivityStart() {
        // do nothing.
    }

    @Override
    public void onActivityStop() {
        // do nothing.
    }

    @Override
    public void setAspectRatio(float ratio) {
        if (this.player != null) {
            this.player.setSurfaceFrameRate(ratio);
        }
    }

    @Override
    public String getAlbumId() {
        this.ensureInitialized();
        return this.titleTailJson;
    }

    @Override
    public int getScaleType() {
        int scaleType = 0;
        if (player != null) {
            scaleType = player.getScaleType();
        }
        return scaleType;
    }

    @Override
    public String getPlayerProperty(int key, String value) {
        if (this.player == null) {
            return "";
        }
        return this.player.invokeQYPlayerAdCommand(key, value);
    }

    @Override
    public JSONArray getSubtitleList() {
        this.ensureInitialized();
        return this.svpArray;
    }

    @Override
    public String getVideoId() {
        if (null == player) {
            return "";
        }
        String movieJson = this.player.getMovieJSON();
        this.updateAudioTrackFromPlayer();
        if (!cacheInitialized) {
            this.initCacheData(movieJson);
        }
        return movieJson;
    }

    /**
     * Queries command 38 with "{}". An empty answer leaves the reset values in place, and so does
     * a JSON error. Missing start, end or type fields become 0 through optInt. is_first and
     * is_last count only when equal to 1. The raw text is stored only after the whole parse
     * succeeds.
     */
    private void loadTitleTailInfo() {
        String res = invokeQYPlayerCommand(38, "{}");
        PlayerLog.debugArgs("PLAY_SDK_CORE", logTag, " initTitleTaile:", res);
        if (TextUtils.isEmpty(res)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(res);
            JSONObject title = obj.optJSONObject("title");
            TitleInfo t = null;
            if (title != null) {
                t = new TitleInfo(title.optInt("start"), title.optInt("end"),
                        title.optInt("type"));
            }
            JSONObject tail = obj.optJSONObject("tail");
            TailInfo tt = null;
            if (tail != null) {
                tt = new TailInfo(tail.optInt("start"), tail.optInt("end"), tail.optInt("type"));
            }
            boolean isFirst = obj.optInt("is_first") == 1;
            boolean isLast = obj.optInt("is_last") == 1;
            titleTailInfo = new TitleTailInfo(t, tt, isFirst, isLast);
            titleTailJson = res;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the cached values first so data from the previous video cannot survive. The session
     * cache key is written only when PlayerLog reports logging as suppressed.
     */
    private void initCacheData(String info) {
        PlayerLog.debugArgs("PLAY_SDK_CORE", logTag, " initCacheData ");
        resetCacheState();
        loadTitleTailInfo();
        if (PlayerLog.isLogSuppressed()) {
            PlayerSession.getOrCreate(playerId).setCacheKey(info);
        }
        JSONObject movieJsonObj = null;
        FileInputStream fis = null;
        JSONObject adptObj = null;
        // Download path: looks up the cached DownloadObject under "albumId~tvId". When tvId is
        // empty or "0" the album id is used twice. Example: album "a1" with tvId "0" gives
        // "a1~a1".
        if (PlayerInfoUtils.isDownLoadVideo(this.playerHost.getPlayerInfo())) {
            String albumId = PlayerInfoUtils.getAlbumId(this.playerHost.getPlayerInfo());
            String tvId =  PlayerInfoUtils.getTvId(this.playerHost.getPlayerInfo());
            String key = "";
            if (!TextUtils.isEmpty(tvId) && !tvId.equals("0")) {
                key = albumId + "~" + tvId;
            } else {
                key = albumId + "~" + albumId;
            }
            DownloadObject obj = null;
            Object object = DownloadHelper.getCachedObject("DOWNLOAD", key);
            if (object != null && object instanceof DownloadObject) {
                obj = (DownloadObject) object;
            }
            if (obj != null) {
                // The file name is appended directly to getSaveDir(). The whole file is read into
                // a buffer sized from its length and parsed as UTF-8 JSON. Any failure is reported
                // and leaves adptObj null.
                File dashFile = new File(obj.getSaveDir() + "dash.data");
                try {
                    if (dashFile.exists()) {
                        PlayerLog.debugArgs("PLAY_SDK", logTag, " download dash.data is exists!");
                        byte[] all = new byte[(int) dashFile.length()];
                        fis = new FileInputStream(dashFile);
                        fis.read(all);
                        String jsonString = new String(all, "UTF-8");
                        adptObj = new JSONObject(jsonString);
                    }
                } catch (FileNotFoundException e) {
                    ErrorReporter.report(e);
                } catch (UnsupportedEncodingException e) {
                    ErrorReporter.report(e);
                } catch (IOException e) {
                    ErrorReporter.report(e);
                } catch (JSONException e) {
                    ErrorReporter.report(e);
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The movie JSON is preferred. The file's JSON is used when the movie JSON is
                // empty or cannot be parsed.
                if (!TextUtils.isEmpty(info)) {
                    try {
                        movieJsonObj = new JSONObject(info);
                    } catch (JSONException e) {
                        movieJsonObj = adptObj;
                    }
                } else {
                    movieJsonObj = adptObj;
                }
                // Only rates, audio tracks, audio-mode support and the current track are parsed
                // for downloads. Watermark, hdcp, svp, URL and movie entity keep their earlier or
                // reset values.
                this.parseBitRates(movieJsonObj, adptObj);
                this.applyAudioTrackInfo(adptObj);
                this.updateSupportAudioFromObject(adptObj, this.audioTrackInfo);
                this.updateCurrentAudioTrack(this.audioTrackInfo);
                PlayerLog.debugArgs("PLAY_SDK_CORE", logTag, " initCacheData (download) end. mAudioTrackInfo=",
                        this.audioTrackInfo);
            }
        } else {
            // With an empty or invalid movie JSON the method returns before setting
            // cacheInitialized, so the next getter tries again.
            if (StringUtils2.isEmpty(info)) {
                return;
            }
            JSONObject movieObject;
            try {
                movieObject = new JSONObject(info);
            } catch (JSONException e) {
                ErrorReporter.report(e);
                return;
            }
            // The current track is resolved after the track list and descriptions are filled, so
            // its server description can be copied from that list.
            this.parseBitRates(movieObject, null);
            this.updateAudioTrackInfo(movieObject);
            this.updateSupportAudioMode(movieObject, this.audioTrackInfo);
            this.applyAudioAuthInfo(movieObject, this.audioTrackInfo);
            this.updateCurrentAudioTrack(this.audioTrackInfo);
            // 水印信息
            this.parseWaterMark(movieObject);
            this.parseHdcp(movieObject);
            this.parseSvpArray(movieObject);
            this.parseVideoUrl(movieObject);
            createMovieJsonEntity(movieObject);
            PlayerLog.debugArgs("PLAY_SDK_CORE", logTag, " initCacheData (online) end. mAudioTrackInfo=" + audioTrackInfo);
        }
        // Also reached by the download path when no DownloadObject was found, which marks the
        // cache built with only reset values.
        cacheInitialized = true;
    }

    /**
     * A null JSON leaves the previous entity in place.
     */
    private void createMovieJsonEntity(JSONObject movieJsonObj) {
        if (movieJsonObj == null) {
            return;
        }
        movieJsonEntity = MovieJsonFactory.createMovieJsonEntity(movieJsonObj);
        PlayerLog.debugArgs("PLAY_SDK_CORE", logTag, " mMovieJsonEntity createSuccess mMovieJsonEntity = ", movieJsonEntity);
    }

    private boolean isLiveSupportAudio(JSONObject data) {
        // Always false, so sources whose data has a "liveType" key never report audio mode.
        return false;
    }

    private boolean checkAudioOnlyFlag(JSONObject data)
    {
        boolean flag = false;
        if(!data.has("p")) {
            return false;
        }
        try {
            JSONObject pObject = data.getJSONObject("p");
            if(pObject.has("ram")) {
                flag = !pObject.getBoolean("ram");
            } else if(pObject.has("raudio")) {
                flag = !pObject.getBoolean("raudio");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    private void updateSupportAudioFromObject(JSONObject info, AudioTrackInfo audioTracks) {
        // Clears the flag first so a null JSON leaves audio mode off. The track-info argument is
        // not read.
        supportAudioMode = false;
        if(info == null) {
            return;
        }
        supportAudioMode = parseSupportAudioMode(info);
    }

    private boolean parseSupportAudioMode(JSONObject info) {
        // Live data, marked by a "liveType" key, goes to the live check; other data goes to the
        // "p" flag check. Missing "data" gives false.
        boolean flag = false;
        JSONObject data = info.optJSONObject("data");
        if(data != null) {
            if(data.has("liveType")) {
                flag = isLiveSupportAudio(data);
            } else {
                flag = checkAudioOnlyFlag(data);
            }
        }
        return flag;
    }

    private void parseVideoUrl(JSONObject info) {
        // Cleared first. It is set only when data.p.asv exists; the p lookup is repeated, so the
        // inner null check on pdata never triggers.
        videoUrl = null;
        if(info == null) {
            return;
        }

        JSONObject data = info.optJSONObject("data");
        if(data == null) {
            return;
        }

        if(data.optJSONObject("p") != null) {
            JSONObject pdata = data.optJSONObject("p");
            if(pdata == null) {
                return;
            }
            JSONObject asv = pdata.optJSONObject("asv");
            if (asv == null) {
                return;
            }
            videoUrl = asv.optString("vu");
        }
    }

    private void updateCurrentAudioTrack(AudioTrackInfo audioTracks) {
        // Wraps the engine's current track and copies the server language description from the
        // first listed track with the same language code. Example: engine language 2 with list
        // entries for 1 and 2 takes the description of the entry for 2.
        if(player == null || audioTracks == null) {
            return;
        }

        MctoPlayerAudioTrackLanguage audioTrackLanguage = player.getCurrentAudioTrack();
        if(audioTrackLanguage != null) {
            if (PlayerLog.isLogSuppressed()) {
                PlayerLog.infoArgs("PLAY_SDK_CORE", logTag, "currentAudioTrack MctoPlayerAudioTrackLanguage: type:",
                        audioTrackLanguage.type, "; lang:", audioTrackLanguage.lang,
                        "; channel_type:", audioTrackLanguage.channel_type);
            }
            AudioTrack audioTrack = new AudioTrack(
                    audioTrackLanguage.lang, audioTrackLanguage.type, audioTrackLanguage.channel_type,
                    audioTrackLanguage.extend_info);
            if(audioTracks.getAllAudioTracks() != null) {
                for (AudioTrack audioTrack1 : audioTracks.getAllAudioTracks()) {
                    if(audioTrackLanguage.lang == audioTrack1.getLanguage()) {
                        audioTrack.setLanguageDesFromServer(audioTrack1.getLanguageDesFromServer());
                        break;
                    }
                }
            }
            PlayerLog.infoArgs("PLAY_SDK_CORE", logTag, "setCurrentAudioTrack:", audioTrack);
            audioTracks.setCurrentAudioTrack(audioTrack);
        }
    }

    /**
     * 更新 supportAudioMode 的值
     */
    private void updateSupportAudioMode(JSONObject info, AudioTrackInfo audioTrackInfo) {
        // Unlike updateSupportAudioFromObject there is no null check; the online caller has
        // already parsed a non-null JSON.
        this.supportAudioMode = this.parseSupportAudioMode(info);
    }

    private void parseHdcp(JSONObject info) {
        // hdcp defaults to -1 when absent, so only a positive value enables the flag. A missing
        // data or content block also leaves it false.
        this.supportHdcp = false;
        JSONObject data = info.optJSONObject("data");
        if (data == null) {
            this.supportHdcp = false;
            return;
        }
        JSONObject content = data.optJSONObject("content");
        if (content == null) {
            this.supportHdcp = false;
            return;
        }
        this.supportHdcp = content.optInt("hdcp", -1) > 0;
    }

    private void parseBitRates(JSONObject upgrade, JSONObject oldData) {
        // Parsing Bit Rates
        if (this.player == null)
            return;
        QYVideoInfo videoInfo = this.getVideoInfo();
        int status = -1;
        if (videoInfo != null) {
            status = videoInfo.getPlaySrcType();
        }
        if (status != 1) {
            this.allRates = PlayerRateUtils.retrieveAllUnLiveBitRates(upgrade, oldData,
                    oldData == null ? null : this.playerHost.getPlayerInfo(), this.playerId);
            this.restrictedRates = PlayerRateUtils.retrieveRestrictedBitRates(upgrade, this.playerId);
        } else {
            // Live
            this.allRates = PlayerRateUtils.retrieveAllLiveBitRates(upgrade, this.playerId);
            this.dolbyForLive = PlayerRateUtils.isSupportDolbyForLive(upgrade);
            this.dolbyRates = PlayerRateUtils.parseDolbyRatesFromLive(upgrade);
        }
        PlayerLog.debugArgs("PLAY_SDK_CORE", logTag, " ctype = " + status, " [mAllRate]=" + allRates, " [mRestrictedPlayerRates]=" + restrictedRates);
        this.vipTypes = PlayerRateUtils.getVipTypes(upgrade);
    }

    private void parseWaterMark(JSONObject info) {
        // Recreates the info if it is null. wmarkPos defaults to 0. Entries of "lgh" are stored as
        // strings, and the list is replaced only when "lgh" exists. The produced and exclusive
        // flags count only when equal to 1.
        if (this.waterMarkInfo == null) {
            this.waterMarkInfo = new VideoWaterMarkInfo();
        }
        JSONObject data = info.optJSONObject("data");
        if (data == null) {
            return;
        }
        JSONObject p = data.optJSONObject("p");
        if (p != null) {
            p = data.optJSONObject("p");
            this.waterMarkInfo.setWMarkPos(p.optInt("wmarkPos", 0));
            JSONArray logoHiddenList = p.optJSONArray("lgh");
            ArrayList<String> list = new ArrayList<>();
            if (logoHiddenList != null) {
                for (int i = 0; i < logoHiddenList.length(); i++) {
                    try {
                        list.add(logoHiddenList.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                this.waterMarkInfo.setLogoHiddenList(list);
            }
        }

        if (data.optJSONObject("content") != null) {
            JSONObject content = data.optJSONObject("content");
            this.waterMarkInfo.setQiyiPro(content.optInt("isProduced", 0) == 1);
            this.waterMarkInfo.setExclusivePlay(content.optInt("exclusive", 0) == 1);
        }

    }

    private void parseSvpArray(JSONObject info) {
        // Without a "data" key, or with a null JSON, the previous array is kept because
        // resetCacheState does not clear it. If data exists but has no "svp", optJSONArray sets
        // the field to null.
        if (info == null) {
            return;
        }
        JSONObject data = null;
        try {
            if (!info.has("data")) {
                return;
            }
            data = info.getJSONObject("data");
            if (data == null) {
                return;
            }
            this.svpArray = data.optJSONArray("svp");
        } catch (JSONException e) {
            if (PlayerLog.isLogSuppressed()) {
                e.printStackTrace();
            }
        }
    }

    // ----- 内部接口定义 -----
    private class CoreCallback implements LiveCallback {

        @Override
        public void onLiveStatistics(boolean notify, long bufferTime, long decodeTime, long renderTime, String info) {
            if (player == null) {
                return;
            }

            if (player != null) {
                player.notifyPrepareMovieSync(bufferTime, info);
            }

            if (notify) {
                player.onLivePrepareVideo(bufferTime, info);
            }

            if (!TextUtils.isEmpty(info)) {
                JSONObject movieJsonObj = null;
                try {
                    movieJsonObj = new JSONObject(info);
                } catch (JSONException e) {
                    ErrorReporter.report(e);
                    return;
                }
                createMovieJsonEntity(movieJsonObj);
            }
        }

        @Override
        public void onLiveStopped() {
            lastAudioTrack = null;
        }

        @Override
        public void onLiveState(int muteType) {
            if (player != null) {
                boolean playStatus = false;
                if (muteType == 3 || muteType == 1 || muteType == 2) {
                    playStatus = true;
                } else {
                    playStatus = false;
                }
                boolean isIntercept = muteInterceptor.isWaiting();
                PlayerLog.debugArgs("PLAY_SDK_CORE_API", logTag, " --SetMute--, muteType =",
                        muteType, ", isInterceptMute = ", isIntercept);

                player.setMute(playStatus || isIntercept);
            }
        }

        @Override
        public void onLiveStreamCallback(int liveType, String info) {
            if (player == null) {
                return;
            }
            int liveStatus = 0;
            if (!TextUtils.isEmpty(info)) {
                JSONObject obj;
                try {
                    obj = new JSONObject(info);
                    liveStatus = obj.optInt("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            player.setLiveStatus(liveType, liveStatus);
        }
    }

    /**
     * Mutates and returns the given rate. A frame rate of 0 becomes 25. Empty extend info becomes
     * {"bitrate_level":100}, and JSON without that key gets it added, so {"a":1} becomes
     * {"a":1,"bitrate_level":100}. JSON that already has the key is returned unchanged. Extend
     * info that is not valid JSON is left as it is. A null rate passes through.
     */
    private PlayerRate fillRateDefaults(PlayerRate playerRate) {
        if (playerRate != null) {// zqyh
            if (playerRate.getFrameRate() == 0) {
                playerRate.setFrameRate(25);
            }
            String bitrate = playerRate.getExtendInfo();
            JSONObject zqyhExtJson = null;
            try {
                if (TextUtils.isEmpty(bitrate)) {
                    zqyhExtJson = new JSONObject();
                    zqyhExtJson.put("bitrate_level", 100);
                } else {
                    zqyhExtJson = new JSONObject(bitrate);
                    if (zqyhExtJson.has("bitrate_level")) {
                        return playerRate;
                    }
                    zqyhExtJson.put("bitrate_level", 100);
                }
                playerRate.setExtendInfo(zqyhExtJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return playerRate;
    }

    /**
     * Used by the cached getters so the first read after a reset triggers the parse.
     */
    private void ensureInitialized() {
        if (!this.cacheInitialized) {
            this.getVideoId();
        }
    }

    /**
     * Clears the values that each parse branch may not rewrite, so a live source cannot keep
     * restricted rates from an earlier non-live source.
     */
    private void resetCacheState() {
        this.supportHdcp = false;
        this.allRates = null;
        this.restrictedRates = null;
        this.supportAudioMode = false;
        this.dolbyForLive = false;
        this.dolbyRates = null;
        this.vipTypes = null;
        this.waterMarkInfo = new VideoWaterMarkInfo();
        this.titleTailInfo = null;
        this.titleTailJson = null;
    }

    private void updateAudioTrackFromPlayer() {
        if (this.player == null) {
            return;
        }
        // Rebuilds the track info from the engine's track list, passing in the previous info
        // object.
        this.audioTrackInfo = AudioTrackParser.createAudioTrackInfo(player.getAudioTracks(), this.audioTrackInfo);
    }


    @Override
    public void resetPlayer() {
        if (player != null) {
            Log.i("QYBigCorePlayerCoreImpl", "onSurfaceDestroy");
            player.onSurfaceDestroy();
        }
    }

    @Override
    public void resetVideo() {
        PlayerLog.info("PLAY_SDK_CORE", " releaseCacheData");
        this.cacheInitialized = false;
    }

    @Override
    public void onViewResume() {
        // After the superclass handles the resume, any pending next movie on the engine is
        // cancelled.
        super.onViewResume();

        if (player != null) {
            this .player.cancelSetNextMovie();
        }
    }

    @Override
    public void setViewListener(ViewListener viewListener) {
        super.setViewListener(viewListener);
    }

    @Override
    public void prepare(PlayOptions options, MctoPlayerUserInfo userInfo) {
        Log.i(logTag, "buildPlayer start");
        BigCoreModuleManager.getInstance().pushStreamTypeState();
        if (this.player != null) {
            this.player.initPlayer(options, userInfo);
            this.callback = this.player.getCallBack();
            playerHost.onInitFinish();
            Log.i(logTag, "buildPlayer finish");
        }
    }

    @Override
    public String invokeQYPlayerCommand(int commandId, String recordParameters) {
        if (null != this.player) {
            return this.player.invokeQYPlayerCommand(commandId, recordParameters);
        } else {
            return "";
        }
    }

}
