package pipeline;

import org.velreren.android.pingback.Pingback;

/**
 * A step every pingback passes before it is sent; interceptors run in the order they were added
 * to the manager and may change the pingback (params, delay, method).
 */
public interface PingbackInterceptor {

    /**
     * @return true to go on sending the pingback, false to drop it
     */
    boolean intercept(Pingback pingback);
}
