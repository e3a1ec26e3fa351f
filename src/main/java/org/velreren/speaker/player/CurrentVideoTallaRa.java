/*
 * Keeps one mutable playback-state record per integer id, covering flags, counters, timestamps and
 * identifiers of the video being played. getInstance creates the record for an id on first request
 * and returns that same object afterwards, so all callers using one id read and write shared
 * state. The constructor sets start values, and reset clears the per-video subset while leaving
 * album, episode, channel, play type and feature switches as they are. The enums supply the values
 * used for login state, max-view mode and play type.
 */
package org.velreren.speaker.player;

import android.annotation.SuppressLint;

import java.util.HashMap;

public class CurrentVideoTallaRa {

    private int statsId = 0;
    private LoginStatus loginStatus;
    private boolean shared;
    private boolean collected;
    private boolean liked;
    private boolean paused;
    private boolean loading;
    private boolean buffering;
    private boolean hasError;
    private boolean soundEnabled;
    private boolean playbackStarted;
    /**
     * Public and mutable, so other code can set it directly; both the constructor and reset return
     * it to false.
     */
    public boolean hasEnded;
    private boolean pendingResume;
    private boolean pendingPause;
    private boolean stalled;
    private boolean autoNext;
    private boolean isLive;
    private boolean isVip;
    private int playIndex;
    private int retryCount;
    private int errorCode;
    private int volumeLevel;
    private long duration;
    private long startTime;
    private long watchTime;
    private long lastPosition;
    private long lastPauseTime;
    private int albumId;
    private int currentEpisode;
    private String currentVideoId;
    private boolean subtitleOn;
    private boolean castOn;
    private boolean danmakuOn;
    private boolean hdEnabled;
    private boolean dolbyOn;
    private boolean firstFrameShown;
    private boolean muted;
    private boolean fullScreen;
    private boolean pendingLoad;
    private boolean prepared;
    private boolean started;
    private boolean stopped;
    private boolean seeking;
    private boolean switching;
    private boolean finished;
    private boolean released;
    private boolean rePlaying;
    private boolean trailer;
    private boolean adShowing;

    private CurrentPlayType playType;
    private boolean preview;
    private String refererPage;
    private float playRate;
    private boolean adPlaying;
    private long lastPlayTime;
    private int channelId;
    private MaxViewMode maxViewMode;
    private boolean shown;
    private boolean sentPingback;
    private boolean interactive;
    private int viewCount;
    private int clickCount;

    /**
     * The lint suppression keeps a HashMap with Integer keys instead of the SparseArray lint
     * suggests. The map is private and written only by getInstance, so a record stays cached for
     * the life of the process.
     */
    @SuppressLint("UseSparseArrays")
    private static final HashMap<Integer, CurrentVideoTallaRa> instanceCache = new HashMap<>();

    public CurrentVideoTallaRa(int id) {
        this.statsId = id;
        volumeLevel = 100;
        hasEnded = false;
        paused = false;
        // These -1000 start positions differ from the 0 that reset writes, so a freshly created
        // record and a reset one do not hold the same values.
        lastPauseTime = -1000;
        lastPosition = -1000;
        duration = 0;
        playIndex = 1;
        startTime = 0;
        loading = false;
        buffering = false;
        hasError = false;
        currentVideoId = null;
        currentEpisode = -1;
        albumId = -1;
        retryCount = 0;
        autoNext = false;
        isLive = false;
        isVip = false;
        trailer = false;
        preview = false;
        playbackStarted = false;
        refererPage = "";
        lastPlayTime = -1;
        channelId = -1;
        playType = CurrentPlayType.UNKOWN;
        firstFrameShown = false;
        elapsedSeconds = 0;
        skipped = false;
        collected = false;
        liked = false;
        shared = false;
        danmakuOn = false;
        fullScreen = false;
        errorCode = 0;
        loginStatus = LoginStatus.DEFAULT;
        subtitleOn = false;
        hdEnabled = false;
        dolbyOn = false;
        castOn = false;
        stalled = false;
        prepared = false;
        started = false;
        stopped = false;
        seeking = false;
        switching = false;
        finished = false;
        released = false;
        muted = false;
        adPlaying = false;
        maxViewMode = MaxViewMode.NONE;
        shown = false;
        sentPingback = false;
        interactive = true;
        viewCount = 0;
        clickCount = 0;
        wasPlaying = false;
        quitting = false;
        autoPlay = true;
        surfaceReady = false;
        pendingLoad = false;
        soundEnabled = true;
    }

    /**
     * Synchronized so two threads asking for the same new id cannot both create a record;
     * getInstance(3) called twice returns the same object both times.
     */
    public static synchronized CurrentVideoTallaRa getInstance(int id) {
        if (instanceCache.get(id) == null) {
            instanceCache.put(id, new CurrentVideoTallaRa(id));
        }
        return instanceCache.get(id);
    }

    /**
     * Clears progress, error and per-video flags for the next video, but does not mirror the
     * constructor: playIndex becomes 0 rather than 1, lastPosition and lastPauseTime become 0
     * rather than -1000, and playRate is set to 0. Fields it does not touch, like albumId,
     * currentEpisode, isLive, isVip, playType, volumeLevel, collected and liked, keep their
     * values.
     */
    public void reset(){
        startTime = 0;
        playIndex = 0;
        retryCount = 0;
        elapsedSeconds = 0;
        playedCount = 0;
        lastPosition = 0;
        watchTime = 0;
        duration = 0;
        currentVideoId = null;
        buffering = false;
        hasError = false;
        stalled = false;
        pendingPause = false;
        loading = false;
        finished = false;
        hasEnded = false;
        pendingResume = false;
        shared = false;
        loginStatus = LoginStatus.DEFAULT;
        subtitleOn = false;
        firstFrameShown = false;
        muted = false;
        pendingLoad = false;
        danmakuOn = false;
        shown = false;
        playRate = 0;
        adShowing = false;
        sentPingback = false;
        pendingSwitch = false;
        pendingRetry = false;
        pendingSeek = false;
        lastPauseTime = 0;
    }

    /**
     * Public counter with no accessor here; reset zeroes it, while the constructor leaves it at
     * the int default of 0.
     */
    public int playedCount;
    private int elapsedSeconds;

    private boolean skipped;

    public void setFirstFrameShown(boolean firstFrameShown) {
        this.firstFrameShown = firstFrameShown;
    }

    /**
     * Declared after the constructor but still allocated with default values before it runs; the
     * constructor assigns wasPlaying, quitting, autoPlay and surfaceReady, and reset clears the
     * three pending flags.
     */
    private boolean pendingSwitch;
    private boolean pendingRetry;
    private boolean pendingSeek;
    private boolean wasPlaying;
    private boolean quitting;
    private boolean autoPlay;
    private boolean surfaceReady;

    public enum LoginStatus {
        DEFAULT, LOGIN, UNLOGIN
    }

    public enum MaxViewMode {
        NONE, AD, PPC
    }

    /**
     * Marked deprecated yet still in use: the constructor starts playType at UNKOWN and reset
     * leaves it unchanged.
     */
    @Deprecated
    public enum CurrentPlayType {
        UNKOWN, EPISODE, SECTION, ALBUMSERIES, ARROUNDVIDEO, GUESSYOULIKE, VIP_RELATIVE_VIDEO, VIP_RELATIVE_VIDEO_2, FOCUS, EDUCATION_PLAN, PAOPAO_VIDEO_LIST, BASE_SHARE_VIDEO_IN_FEED, RAP_CUSTOM, RAP_CUSTOM_2, RAP_CUSTOM_3, RAP_CUSTOM_4, RAP_CUSTOM_5, SUBJECT_ALBUM, SUBJECT_RECOMMEND, BIG_PLAY_HOT, FULL_RECOMMEND, BRANCH_EPISODE, SINGLE_VIDEO_RECOMMEND, PLAY_VERTICAL, PLAY_LIKE_WATER_FALL, PLAY_FILM_PREVIEW
    }
}
