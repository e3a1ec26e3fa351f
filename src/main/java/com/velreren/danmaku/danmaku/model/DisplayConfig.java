package com.velreren.danmaku.danmaku.model;

/**
 * The play clock items are timed against: timestamp is the current play position in
 * milliseconds, moved on by the drawing loop.
 */
public class DisplayConfig {

    public long timestamp;

    /**
     * Moves the clock to the given position and returns how far it moved.
     */
    public long update(long time) {
        long delta = time - timestamp;
        timestamp = time;
        return delta;
    }
}
