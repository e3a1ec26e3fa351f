package app.statistics.events;

/**
 * One statistics event of a play, handed by the StatisticsController to every registered
 * ListenerRegistry (the VV decorator, the QoS controller, the traffic statistics). Receivers
 * switch on the type code and cast to the event class that code belongs to:
 * 200 BeginPlayVideoEvent, 400 FetchDetailEvent, 600 FetchAddressEvent, 700
 * PlayerSessionStartEvent, 800 MovieStartEvent, 1100 BufferEvent, 1200 SeekEvent2, 1300
 * AdStateEvent, 1400 ActivityPauseEvent, 1500 ActivityStopEvent, 2200 ConfigEvent2, 2300
 * EndPlayVideoEvent, 2400 BizDataEvent, 2500 LazyCatCompletionEvent, 2700 ConfigEvent, 2800
 * BeatEvent, 2900 AdShowEvent, 3000 AdAdapterUtils, 3200 CupidLoadEvent.
 */
public interface BeatEventCallback {

    /**
     * The type code that says which event class this is.
     */
    int getType();

    /**
     * The same code as getType, except for AdAdapterUtils, where it is the duration record's own
     * sub-code (100-1700).
     */
    default int getEventType() {
        return getType();
    }
}
