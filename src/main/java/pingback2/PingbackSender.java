package pingback2;

import org.velreren.android.pingback.Pingback;

/**
 * Contract for objects that deliver a pingback. The no-op sender returns false when it cannot
 * send.
 */
public interface PingbackSender {

    /**
     * Send a pingback.
     *
     * @param pingback Pingback
     * @return true if send successfully
     */
    boolean send(Pingback pingback);
}
