package app.statistics.events;

/**
 * The real play address was fetched; carries the tag the VV records for it.
 */
public class FetchAddressEvent implements BeatEventCallback {

    public static final int TYPE = 600;

    private final String address;

    public FetchAddressEvent(String address) {
        this.address = address;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    public String getAddress() {
        return address;
    }
}
