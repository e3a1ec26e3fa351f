package org.velreren.basecard.v3.data.animation;

import java.io.Serializable;

/**
 * One entry of the page's "visual_effect" list: an animation applied to the cards from position
 * start_pos to end_pos (both inclusive). The page keeps them by position under its
 * "visual_effect" tag.
 */
public class AnimationControl implements Serializable {

    private static final long serialVersionUID = 1L;

    public int start_pos;
    public int end_pos;

    /** The kind of effect, as the server names it. */
    public String type;

    /** Duration in milliseconds; 0 means the row's default. */
    public int duration;

    @Override
    public String toString() {
        return "AnimationControl{type=" + type + ", start_pos=" + start_pos + ", end_pos=" + end_pos
                + ", duration=" + duration + '}';
    }
}
