package com.velreren.danmaku.danmaku.model;

/**
 * Values shared by all items of a view that tell an item whether its own copies are current.
 * An item compares its stateType with flagType (its flag bits count only while they match), its
 * renderPhase with rendered (drawn since the last reset), its stateStamp with stamp (its y offset
 * still applies) and its statusFlag with special; ready marks that the view renders items.
 */
public class RenderState {

    public int flagType;

    public int rendered;

    public int stamp;

    public int special;

    public boolean ready;

    /** Items must filter again: their flag bits no longer count. */
    public void resetFlags() {
        flagType++;
    }

    /** Items must be drawn again. */
    public void resetRendered() {
        rendered++;
    }

    /** Items drop their y offsets, e.g. after a seek. */
    public void resetStamp() {
        stamp++;
    }

    /** Items lose their special mark. */
    public void resetSpecial() {
        special++;
    }
}
