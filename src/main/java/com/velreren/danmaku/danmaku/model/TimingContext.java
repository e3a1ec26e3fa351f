package com.velreren.danmaku.danmaku.model;

/**
 * Timing shared by items of one kind: cycleDuration is how long, in milliseconds, an item stays
 * on screen from its start time.
 */
public class TimingContext {

    public long cycleDuration;

    public TimingContext() {
    }

    public TimingContext(long cycleDuration) {
        this.cycleDuration = cycleDuration;
    }
}
