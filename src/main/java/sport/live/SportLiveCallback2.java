package sport.live;

/**
 * The host's side of a sports live broadcast: handed to the ad facade through
 * SportLiveCallback.setSportLiveCallback so the sport overlay can reach the page that shows the
 * match. The overlay keeps it only as a token for now and calls nothing on it.
 */
public interface SportLiveCallback2 {
}
