/*
 * Forwards Player calls to a delegate that can be swapped or absent, answering with fixed fallback
 * values while it is null instead of throwing. setDelegate replaces the target at any time, so
 * holders keep one reference to this object while the underlying player changes. init is never
 * passed on, and release, setMuted and setHasMask are dropped while no delegate is set.
 */
package video.player;

import android.graphics.Rect;

public class DelegatingPlayer implements Player {
    /**
     * Null is allowed; each forwarding method checks it before use.
     */
    private Player delegate;

    public DelegatingPlayer(Player delegate) {
        this.delegate = delegate;
    }

    @Override
    public int getState() {
        // The null fallbacks match EmptyPlayer's return values apart from getVid.
        return null == delegate ? 0 : delegate.getState();
    }

    @Override
    public int getVideoIndex() {
        return null == delegate ? -1 : delegate.getVideoIndex();
    }

    @Override
    public String getAgentType() {
        return null == delegate ? null : delegate.getAgentType();
    }

    @Override
    public String getAlbumId() {
        return null == delegate ? null : delegate.getAlbumId();
    }

    @Override
    public String getAuthCookie() {
        return null == delegate ? null : delegate.getAuthCookie();
    }

    @Override
    public int getChannelId() {
        return null == delegate ? 0 : delegate.getChannelId();
    }

    @Override
    public long getCurrentPosition() {
        return null == delegate ? 0 : delegate.getCurrentPosition();
    }

    @Override
    public long getCurrentPts() {
        return null == delegate ? -1 : this.delegate.getCurrentPts();
    }

    @Override
    public long getDuration() {
        return null == delegate ? 0 : delegate.getDuration();
    }

    @Override
    public String getFingerPrint() {
        return null == delegate ? null : delegate.getFingerPrint();
    }

    @Override
    public int getPlayerType() {
        return null == delegate ? -1 : delegate.getPlayerType();
    }

    @Override
    public String getTvId() {
        return null == delegate ? null : delegate.getTvId();
    }

    @Override
    public String getVid() {
        // Unlike EmptyPlayer, which returns null, the fallback here is an empty string.
        return null == delegate ? "" : delegate.getVid();
    }

    @Override
    public int getSpeedType() {
        // 100 is normal speed, as the Player interface's default uses.
        return null == delegate ? 100 : delegate.getSpeedType();
    }

    /**
     * Passing null switches every call to its fallback value.
     */
    public void setDelegate(Player delegate) {
        this.delegate = delegate;
    }

    /**
     * The delegate's own init is not called from here.
     */
    @Override
    public void init() {
        // Do nothing
    }

    @Override
    public boolean isLogin() {
        return null != delegate && delegate.isLogin();
    }

    @Override
    public void release() {
        if (null != delegate) {
            // The delegate reference is kept after release, so later calls still reach the
            // released player.
            delegate.release();
        }
    }

    @Override
    public boolean isPlaying() {
        return null != delegate && delegate.isPlaying();
    }

    @Override
    public boolean isBuffering() {
        return null != delegate && delegate.isBuffering();
    }

    @Override
    public void setMuted(boolean muted) {
        if (null != delegate) {
            delegate.setMuted(muted);
        }
    }

    @Override
    public boolean isVisible() {
        return null != delegate && delegate.isVisible();
    }

    @Override
    public void setHasMask(boolean hasMask) {
        if (null != delegate) {
            delegate.setHasMask(hasMask);
        }
    }

    @Override
    public Rect getVideoRect() {
        // A new empty Rect is made on each call when no delegate is set.
        return null == delegate ? new Rect() : delegate.getVideoRect();
    }
}
