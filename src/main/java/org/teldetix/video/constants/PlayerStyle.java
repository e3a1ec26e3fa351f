package org.teldetix.video.constants;

/**
 * How much of the player UI a page shows: the full player, or the simple one of small windows
 * and feeds, which leaves out the extra layers.
 */
public enum PlayerStyle {
    DEFAULT,
    SIMPLE
}
