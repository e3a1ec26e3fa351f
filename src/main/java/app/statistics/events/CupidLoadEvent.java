package app.statistics.events;

/**
 * A play-time count of the YunBao collector ended, or the core reported its loading figures. The
 * five values are read by the VV as the YunBao log's play time, duration, buffer time, buffer
 * count and buffer interval, in that order.
 */
public class CupidLoadEvent implements BeatEventCallback {

    public static final int TYPE = 3200;

    private final long playTime;
    private final long duration;
    private final long bufferTime;
    private final long bufferCount;
    private final long bufferInterval;

    public CupidLoadEvent(long playTime, long duration, long bufferTime, long bufferCount, long bufferInterval) {
        this.playTime = playTime;
        this.duration = duration;
        this.bufferTime = bufferTime;
        this.bufferCount = bufferCount;
        this.bufferInterval = bufferInterval;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    public long getStartPlay() {
        return playTime;
    }

    public long getPausePlay() {
        return duration;
    }

    public long getStartSeek() {
        return bufferTime;
    }

    public long getEndSeek() {
        return bufferCount;
    }

    public long getOnPrepareTime() {
        return bufferInterval;
    }
}
