package route;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackRouter;

import app.logging.Logger2;

/**
 * Logs a route handler's failure; the pingback is still sent to its own address.
 */
public class RouteErrorHandler implements PingbackRouter.ErrorHandler {

    @Override
    public void onRouteError(Pingback pingback, Throwable error) {
        Logger2.error("PingbackRouter", "route failed for " + pingback.getUrl() + ": " + error);
    }
}
