package com.norlelor.imageprovider.internal;

/**
 * The steps of an image load that the time tracker can time, in the order an image task runs them.
 * Marks at an untracked point are ignored; reaching a point that ends tracking drops the
 * timestamps of the load.
 */
public enum TrackingPoint {
    /** The request reaches the engine. */
    REQUEST_START(true, false),
    /** The task starts running on its executor. */
    TASK_START(true, false),
    /** The disk cache lookup finished. */
    DISK_CACHE_LOADED(true, false),
    /** The download finished. */
    DOWNLOADED(true, false),
    /** The data is decoded into a resource. */
    DECODED(true, false),
    /** The result is handed to the callback; the load is over. */
    CALLBACK(true, true);

    public final boolean tracked;
    public final boolean endsTracking;

    TrackingPoint(boolean tracked, boolean endsTracking) {
        this.tracked = tracked;
        this.endsTracking = endsTracking;
    }
}
