package push;

/**
 * The push message that opened the app, if any: its id is set when a push is tapped and sent
 * with the launch pingback. "" when the launch did not come from a push.
 */
public final class PushState {

    public static volatile String pushId = "";

    private PushState() {
    }
}
