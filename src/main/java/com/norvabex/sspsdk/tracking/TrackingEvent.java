package com.norvabex.sspsdk.tracking;

/**
 * The events the ssp reports through its pingbacks (PingbackManager): sdk and request events,
 * creative and ad-state events, playback and download statistics, and the tracking events of an
 * ad (L click, R progress, O and P extra areas). Each carries its event name and its index,
 * which AdInfo.markTracked uses as a bit, so there are fewer than 64.
 *
 * <p>PingbackManager.sendTrackEvent picks the pingback kind by ranges of the declaration order
 * (TRACKING_START..TRACKING_END, ADX_TRACKING_START..ADX_TRACKING_END,
 * TRACK_START..TRACK_END), so the order must not change. The request statuses (HTTP_TIMEOUT,
 * HTTP_ERROR, PARSE_ERROR, RESPONSE) are events of the mixer pingback.
 *
 * <p>No file in the tree states the event names the pingback server expects: they are kept here
 * as plain named values (the lower-case constant name).
 */
public enum TrackingEvent {
    INIT_SERVER,
    AD_TIMING,
    INVENTORY,
    HTTP_TIMEOUT(true),
    HTTP_ERROR(true),
    PARSE_ERROR(true),
    RESPONSE,
    CREATIVE_LOAD,
    CREATIVE_SHOW,
    CREATIVE_TAP,
    CREATIVE_CLOSE,
    SPLASH_CLOSE,
    CLICK_EXTRA,
    DOWNLOAD_ALL,
    DOWNLOAD_CLICK,
    DOWNLOAD_SILENT,
    AD_STATE_A,
    AD_STATE_B,
    START,
    QUARTILE_1,
    MIDPOINT,
    QUARTILE_3,
    COMPLETE,
    STOP,
    INCENTIVE_TASK,
    TRACKING_START,
    L,
    O,
    P,
    R,
    TRACKING_END,
    ADX_TRACKING_START,
    ADX_TRACKING_END,
    TRACK_START,
    TRACK_END;

    /** The event's name in the pingback. */
    public final String eventName;
    /** The event's bit index in AdInfo's tracked mask. */
    public final int index;
    /**
     * The error code the pingback carries as "ec": the event name for the failed request statuses,
     * "" (left out) for every other event.
     */
    public final String errorCode;

    TrackingEvent() {
        this(false);
    }

    TrackingEvent(boolean error) {
        this.eventName = name().toLowerCase(java.util.Locale.ROOT);
        this.index = ordinal();
        this.errorCode = error ? eventName : "";
    }
}
