package route;

import android.text.TextUtils;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackRouter;

/**
 * The handler of the act routes: a pingback without an address goes to the router's base
 * address, and the last act address routed is kept for the logs.
 */
public class RouteHandler implements PingbackRouter.Handler {

    private volatile String lastUrl;

    @Override
    public void handle(Pingback pingback, String baseUrl) {
        if (TextUtils.isEmpty(pingback.getUrl()) && !TextUtils.isEmpty(baseUrl)) {
            pingback.initUrl(baseUrl);
        }
        lastUrl = pingback.getUrl();
    }

    /**
     * The address of the last pingback this handler routed; null before the first.
     */
    public String getLastUrl() {
        return lastUrl;
    }
}
