package adn;

/**
 * An ad network (adn) slot of the ad SDK: the slot id the networks' codes are configured for,
 * its platform type ("plt", 3 when not given), and how the request for it is made (hot or cold
 * start, a preload, a hot splash, enabled at all).
 */
public class AdnSlot {

    public final String slotId;
    public final int plt;
    public boolean enabled;
    public boolean hot;
    public boolean preLoad;
    public boolean hotSplash;

    public AdnSlot(String slotId) {
        this(slotId, 3);
    }

    public AdnSlot(String slotId, int plt) {
        this.slotId = slotId;
        this.plt = plt;
    }

    @Override
    public String toString() {
        return "AdnSlot{" + slotId + ", plt " + plt + (enabled ? ", enabled" : "") + "}";
    }
}
