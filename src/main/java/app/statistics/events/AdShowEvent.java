package app.statistics.events;

/**
 * The ad core reported a show; 1 means an ad is showing, any other value that none is.
 */
public class AdShowEvent implements BeatEventCallback {

    public static final int TYPE = 2900;

    private final int adState;

    public AdShowEvent(int adState) {
        this.adState = adState;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    public int getAdState() {
        return adState;
    }
}
