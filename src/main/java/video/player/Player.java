package video.player;

import android.graphics.Rect;

/**
 * Core player contract. EmptyPlayer and DelegatingPlayer define its fallback values.
 */
public interface Player extends PlayerInfo2 {

    String getAgentType();
    String getAuthCookie();


    long getCurrentPosition();
    long getDuration();

    String getFingerPrint();

    int getState();
    String getVid();
    boolean isLogin();

    void init();
    void release();
    boolean isPlaying();
    boolean isBuffering();
    void setMuted(boolean muted);
    boolean isVisible();

    Rect getVideoRect();

    long getCurrentPts();

    int getVideoIndex();

    /**
     * The playback speed in percent (100 is normal, 125, 150, 200 ...), which the bullets follow.
     * A player that cannot change speed plays at 100.
     */
    default int getSpeedType() {
        return 100;
    }

    /**
     * Told whether the playing video has person masks, so the danmaku can pass behind people. A
     * player that draws no danmaku ignores it.
     */
    default void setHasMask(boolean hasMask) {
    }
}
