/*
 * Operations to fetch, preload and check danmaku parts by playback time, cancel scheduling, clear
 * caches and set the rate.
 */
package danmaku.load;

public interface DanmakuLoadController {
    void preloadAt(final Long time);

    void fetchDanmakus(final boolean showRightNow,final Long time);

    void cancel();

    void clearCache();

    boolean isPartMissing(final Long time);

    void setPlaybackRate(float playbackRate);
}
