/*
 * Implements every PlayerListener method with an empty body, so a subclass overrides only the
 * callbacks it needs. The two query methods return fixed values: getCurrentState gives 0 and
 * getMediaInfo gives null.
 */
package app.player.core;

import java.util.Map;

import netstats.HttpStatisticsEntity;

public class PlayerListenerAdapter implements PlayerListener {
    /**
     * Returns 0 whatever the player is doing, so a caller cannot tell this default from a real
     * state coded as 0.
     */
    @Override
    public int getCurrentState() {
        return 0;
    }

    /**
     * Returns null, so any caller reading media details through an unmodified adapter must check
     * for null first.
     */
    @Override
    public MediaInfo2 getMediaInfo() {
        return null;
    }

    /**
     * Buffer start and end are both ignored here; a subclass that tracks buffering should override
     * both, and onBufferingChanged too, to keep its state paired.
     */
    @Override
    public void onBufferEnd() {

    }

    @Override
    public void onBufferStart() {

    }

    /**
     * The seek and seek-complete callbacks are separate and both do nothing, so an override of one
     * does not imply the other.
     */
    @Override
    public void onSeek(int seekPosition) {

    }

    /**
     * Errors are dropped silently unless overridden; onCodeError and onWarning below are ignored
     * in the same way.
     */
    @Override
    public void onError(Exception error) {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onDurationChanged(long duration_) {


    }

    @Override
    public void onPause() {

    }

    @Override
    public void onPositionChanged(long position) {

    }

    @Override
    public void onResume() {

    }

    /**
     * The interval and the stats map are discarded unread, so nothing here depends on the map
     * being non-null.
     */
    @Override
    public void onStatsUpdate(int interval, Map<String, String> stats) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onSubtitleChanged(HttpStatisticsEntity newSubtitle) {

    }

    @Override
    public void onLanguageChanged(String newLanguage) {

    }

    @Override
    public void onCompletion() {

    }

    /**
     * Release does nothing here; a subclass holding resources tied to the player must override it
     * to free them.
     */
    @Override
    public void onRelease() {

    }

    @Override
    public void onLiveChanged(boolean isLive) {

    }

    @Override
    public void onBufferingChanged(boolean isBuffingState) {

    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onRenderStart() {

    }

    @Override
    public void onCodeError(int code, String msg) {

    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {

    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {

    }

    @Override
    public void onWindowChanged(int x, int y, int width, int height) {

    }

    @Override
    public void onSpeedChanged(int newSpeed) {

    }

    @Override
    public void onTitleChanged(String newTitle) {

    }

    @Override
    public void onQualityChanged(int newQuality) {

    }

    @Override
    public void onBytesLoaded(long loadBytes) {

    }

    @Override
    public void onWarning(Exception exception) {

    }

    @Override
    public void onUrlChanged(String urlList) {

    }

    @Override
    public void onMuteChanged(boolean isMuted) {

    }

    @Override
    public void onAudioTrackChanged(int newTrackIndex) {

    }

    @Override
    public void onRetry(int leftTryCount) {

    }

    @Override
    public void onFrameDropped(int dropCount) {

    }

    @Override
    public void onLoopChanged(boolean isLoop) {

    }

    @Override
    public void onFullscreenChanged(boolean isFull) {

    }

    @Override
    public void onAdStateChanged(boolean isShowing) {

    }

    /**
     * Width, height and the ratio flag are all ignored; onSurfaceSizeChanged and onWindowChanged
     * report the display area through separate callbacks.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, boolean ratioChanged) {

    }

    @Override
    public void onVolumeChanged(int vol) {

    }

    /**
     * The last callback, like the rest, has an empty body.
     */
    @Override
    public void onBitrateChanged(int newbite) {

    }
}
