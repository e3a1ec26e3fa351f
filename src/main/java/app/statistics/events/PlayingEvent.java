package app.statistics.events;

/**
 * The player entered the playing state: the kind of video now playing (see Playing.getVideoType)
 * and the buffer percentage at that moment.
 */
public class PlayingEvent implements BeatEventCallback {

    public static final int TYPE = 1600;

    private final int videoType;
    private final int bufferPercent;

    public PlayingEvent(int videoType, int bufferPercent) {
        this.videoType = videoType;
        this.bufferPercent = bufferPercent;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    public int getVideoType() {
        return videoType;
    }

    public int getBufferPercent() {
        return bufferPercent;
    }
}
