package com.iqiyi.video.qyplayersdk.core;

/**
 * Mutable state flags. BigCoreCallback reads and clears the playing flag when a waiting event
 * arrives.
 */
public class PlaybackFlags {
    private boolean playing;
    private boolean suspended;
    private boolean waiting;
    private boolean muted;
    private boolean stopped;

    public boolean isWaiting() {
        return waiting;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void markPlaying() {
        playing = true;
    }

    /**
     * Clears waiting and suspended, but leaves playing unchanged.
     */
    public void reset() {
        waiting = false;
        suspended = false;
    }

    public void setWaiting(boolean isWaiting) {
        waiting = isWaiting;
    }

    public void setSuspended(boolean isSuspended) {
        suspended = isSuspended;
    }

    public void setPlaying(boolean isPlaying) {
        playing = isPlaying;
    }

    /** The core's sound is off; CorePlayer mirrors its mute here. */
    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean isMuted) {
        muted = isMuted;
    }

    /** The core was stopped; set by CorePlayer before it stops the core. */
    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean isStopped) {
        stopped = isStopped;
    }
}
