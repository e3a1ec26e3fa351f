/*
 * Immutable value pairing a CupidAdState with the buffer percentage; receivers pick it out by its
 * type code and read both through the getters.
 */
package app.statistics.events;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;

/**
 * The ad state changed; also carries the buffer percentage at that moment.
 */
public class AdStateEvent implements BeatEventCallback {

    /**
     * Must stay distinct from the other event codes, since receivers cast by this value alone.
     */
    public static final int TYPE = 1300;

    private final CupidAdState adState;
    private final int bufferPercent;

    public AdStateEvent(CupidAdState adState, int bufferPercent) {
        this.adState = adState;
        this.bufferPercent = bufferPercent;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    public CupidAdState getAdState() {
        return adState;
    }

    public int getBufferPercent() {
        return bufferPercent;
    }
}
