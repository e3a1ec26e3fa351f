/*
 * Supplies player settings through plain getters and holds no state. Some getters return fixed
 * defaults, such as a buffer duration of 8, player type 1, and true for isResumable,
 * isAudioEnabled, isHdrEnabled and isNetworkAvailable. The others run throw null, which throws a
 * NullPointerException whenever a subclass has not overridden them. getRetryPolicy is the only
 * derived value: it is computed from getRetryDelay, so it follows any override of that method.
 */
package com.iqiyi.video.qyplayersdk.adapter;

/**
 * 播放器配置默认实现，没有默认值的方法需由子类覆写
 */
public class DefaultPlayerConfig {

    public String getAuthToken() {
        // throw null compiles as a method body because it never completes normally; at run time it
        // raises NullPointerException, not a default value.
        throw null;
    }

    public int getIndexByName(String name) {
        throw null;
    }

    public int getBufferDurationSec() {
        // A fixed 8 that stands until a subclass overrides it; getBufferSize has no default and
        // throws.
        return 8;
    }

    public int getBufferSize() {
        throw null;
    }

    public String getCoverUrl() {
        return "";
    }

    public int getMaxBitrate() {
        throw null;
    }

    public int getStartPosition() {
        return 0;
    }

    public int getEndPosition() {
        throw null;
    }

    public int getPositionMs() {
        return 0;
    }

    public int getDefaultMode() {
        return 0;
    }

    public int getAspectRatio() {
        throw null;
    }

    public int getBrightness() {
        throw null;
    }

    public int getVolume() {
        throw null;
    }

    public int getSpeed() {
        throw null;
    }

    /**
     * Returns null rather than "", unlike getCoverUrl and getDefaultTitle, so callers must
     * null-check the URL.
     */
    public String getCurrentUrl() {
        return null;
    }

    /**
     * Also null by default, so extra info cannot be treated as an empty string.
     */
    public String getExtraInfo() {
        return null;
    }

    public int getVideoWidth() {
        throw null;
    }

    public int getVideoHeight() {
        throw null;
    }

    public int getFrameRate() {
        throw null;
    }

    public int getRotation() {
        throw null;
    }

    public boolean isResumable() {
        return true;
    }

    public boolean isAudioEnabled() {
        return true;
    }

    public boolean isSeekable() {
        return false;
    }

    public boolean isFullScreen() {
        return false;
    }

    public boolean isPortrait() {
        throw null;
    }

    public boolean isPipEnabled() {
        throw null;
    }

    public boolean isTvMode() {
        throw null;
    }

    public boolean isOverlayShown() {
        throw null;
    }

    public boolean isSubtitleShown() {
        return false;
    }

    public boolean isVisible() {
        return false;
    }

    public boolean isCompactMode() {
        return false;
    }

    public boolean isHardwareDecode() {
        throw null;
    }

    public boolean isForceSoftware() {
        return false;
    }

    public boolean isLowMemory() {
        return false;
    }

    public boolean isVipUser() {
        throw null;
    }

    public boolean isStereo() {
        throw null;
    }

    public boolean isMuted() {
        throw null;
    }

    public boolean isTrial() {
        throw null;
    }

    public boolean isOfflinePlay() {
        throw null;
    }

    public boolean isLive() {
        return false;
    }

    public boolean isEncrypted() {
        throw null;
    }

    public boolean isAdPlaying() {
        return false;
    }

    public boolean isAutoPlay() {
        throw null;
    }

    public boolean isPaused() {
        return false;
    }

    public boolean isSkipAd() {
        return false;
    }

    public boolean isStatsEnabled() {
        return false;
    }

    public boolean isPreloadEnabled() {
        throw null;
    }

    public boolean isHdrEnabled() {
        return true;
    }

    public boolean isDolbyEnabled() {
        return false;
    }

    public boolean isTimeMoveEnabled() {
        throw null;
    }

    public boolean isPlaybackReady() {
        return false;
    }

    public boolean isCompleted() {
        return false;
    }

    public boolean isLoopPlay() {
        return false;
    }

    public boolean isErrorShown() {
        return false;
    }

    public boolean isAdBlocked() {
        return false;
    }

    public boolean isProxyEnabled() {
        throw null;
    }

    public boolean isSeekPreview() {
        return false;
    }

    public boolean isBackgroundPlay() {
        return false;
    }

    public boolean isReplayable() {
        throw null;
    }

    public boolean isAutoNext() {
        throw null;
    }

    public boolean isMuteOnStart() {
        return false;
    }

    public int getPlayerType() {
        // The only int getter here that defaults to a non-zero value other than the buffer
        // duration.
        return 1;
    }

    public boolean isMultiAudio() {
        return false;
    }

    public boolean isNetworkAvailable() {
        return true;
    }

    /**
     * Throws for every codec value until overridden, so no codec counts as supported by default.
     */
    public boolean isSupportedCodec(int codec) {
        throw null;
    }

    public boolean isDrmProtected() {
        throw null;
    }

    public boolean isCloudPlay() {
        return false;
    }

    public boolean isDebugMode() {
        return false;
    }

    public boolean isCastEnabled() {
        throw null;
    }

    public boolean isNetworkLimited() {
        return false;
    }

    public boolean matchesVersion(String comparator,String versionCode) {
        // Ignores both arguments and always returns false until a subclass compares versions.
        return false;
    }

    public String getDefaultTitle() {
        return "";
    }

    public String getSubtitleUrl() {
        return "";
    }

    /*
     * Values the player's own config (PlayerConfigAdapter) overrides: live, seek, surface and
     * rotation flags default to false, the duration and the star interval to 0, the title to "".
     */
    public boolean isLiveStream() {
        return false;
    }

    public boolean isSupportSeek() {
        return false;
    }

    public boolean isSurfaceOptimized() {
        return false;
    }

    public boolean isRotateLocked() {
        return false;
    }

    public int getDurationMs() {
        return 0;
    }

    public String getTitle() {
        return "";
    }

    public int getStarIntervalMinutes() {
        return 0;
    }

    /**
     * The delay setting for retrying a failed play, as the app's config holds it; 0 by default.
     */
    public int getRetryDelay() {
        return 0;
    }

    /**
     * The retry policy that follows from the retry delay: 2 for a delay of 1, else 1.
     */
    public int getRetryPolicy() {
        // Traced: getRetryDelay 0 gives 1, 1 gives 2, and 5 gives 1, so only a delay of exactly 1
        // selects policy 2.
        return getRetryDelay() == 1 ? 2 : 1;
    }
}
