/*
 * Reports a delivered network exception twice: an info log line joining name, exception name and
 * tag, then a CardLogger record carrying the throwable.
 */
package network.error;

import org.velreren.basecard.common.utils.CardLogger;
import app.logging.Logger2;

public class NetworkExceptionDeliver {

    public static void deliver(final String tag, final Throwable throwable, String name, String exceptionName) {
        final String TAG = "NetworkExceptionDeliver";
        Logger2.info(TAG, name + " - " + exceptionName + " deliver Exception: " + tag);
        CardLogger.record(1, 4, name, exceptionName, tag, throwable, true);
    }
}
