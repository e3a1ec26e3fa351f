package wechatbase;

/**
 * Local broadcast actions of the WeChat callback.
 */
public final class IntentActions {

    /**
     * A WeChat mini program returned to the app; extras "token", "status" and "orderNumber" when
     * it sent them.
     */
    public static final String ACTION_MINI_PROGRAM_RESP = "org.velreren.video.action.WX_MINI_PROGRAM_RESP";

    private IntentActions() {
    }
}
