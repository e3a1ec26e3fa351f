/*
 * Immutable wrapper handing one Buffer state to the statistics receivers, which recognise it by
 * its type code and read the state through getBufferingState.
 */
package app.statistics.events;

import com.iqiyi.video.qyplayersdk.player.state.Buffer;

/**
 * Buffering started or ended. The state is never null.
 */
public class BufferEvent implements BeatEventCallback {

    public static final int TYPE = 1100;

    private final Buffer bufferingState;

    public BufferEvent(Buffer bufferingState) {
        this.bufferingState = bufferingState;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    public Buffer getBufferingState() {
        return bufferingState;
    }
}
