package com.iqiyi.video.qyplayersdk.player;

/**
 * An ad-side observer of the player's business events that says which events it wants.
 */
public interface BusinessEventObserver extends AdPlayerListener {

    /** True when the observer wants to be told of this event. */
    boolean isEventAllowed(int event);
}
