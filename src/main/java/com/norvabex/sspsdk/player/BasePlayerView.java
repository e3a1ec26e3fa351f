package com.norvabex.sspsdk.player;

import android.content.Context;
import android.widget.FrameLayout;

import playback.PlaybackController;

/**
 * A view laid over an ssp video player (its cover, or the native player view): it is bound to
 * the player and hears the player's states, buffering and progress. Subclasses override the
 * hooks they use; each of the paired hooks calls the other name by default.
 */
public abstract class BasePlayerView extends FrameLayout {

    protected PlaybackController controller;

    public BasePlayerView(Context context) {
        super(context);
    }

    /** Binds the view to its player. */
    public void setController(PlaybackController controller) {
        this.controller = controller;
        onSetup();
    }

    /** Same as setController (the player calls this name). */
    public void setPlayer(PlaybackController player) {
        setController(player);
    }

    /** The view was bound to a player. */
    protected void onSetup() {
    }

    /** The player starts over with a new source or cover. */
    protected void reset() {
        onReset();
    }

    protected void onReset() {
    }

    /** The player's new state. */
    protected void onPlayStateChanged(int playState) {
        onPlayerEvent(playState);
    }

    protected void onPlayerEvent(int event) {
    }

    /** How much of the video is buffered, in percent. */
    protected void onBufferingUpdate(int percent, int bufferPercentage) {
    }

    /** The progress tick: percent played, position, duration and time left, all in ms. */
    protected void updateProgress(int percent, int position, int duration, int remaining) {
    }

    /** The video's size in px. */
    protected void onVideoSizeChanged(int width, int height) {
    }

    protected void onLayoutChanged(int left, int top, int right, int bottom) {
    }

    /** The player was released. */
    protected void onRelease() {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            onLayoutChanged(left, top, right, bottom);
        }
    }
}
