/*
 * Stands in as a Player that does nothing: numbers come back as 0 or -1, strings as null, flags as
 * false, and the video rect as a fresh empty Rect. getSpeedType and setHasMask keep the interface
 * defaults, so the speed is 100 and the mask flag is ignored.
 */
package video.player;

import android.graphics.Rect;

public final class EmptyPlayer implements Player {

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public int getVideoIndex() {
        return -1;
    }

    @Override
    public String getAgentType() {
        return null;
    }

    @Override
    public String getAlbumId() {
        return null;
    }

    @Override
    public String getAuthCookie() {
        return null;
    }

    @Override
    public int getChannelId() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public long getCurrentPts() {
        // -1 here, as for the video index and player type, matching DelegatingPlayer's fallbacks.
        return -1;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public String getFingerPrint() {
        return null;
    }

    @Override
    public int getPlayerType() {
        return -1;
    }

    @Override
    public String getTvId() {
        return null;
    }

    @Override
    public String getVid() {
        return null;
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public void init() {
        // Do nothing
    }

    @Override
    public void release() {
        // Do nothing
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public boolean isBuffering() {
        return false;
    }

    @Override
    public void setMuted(boolean muted) {
        // Do nothing
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public Rect getVideoRect() {
        // A new Rect per call, so a caller changing it affects no other caller.
        return new Rect();
    }
}
