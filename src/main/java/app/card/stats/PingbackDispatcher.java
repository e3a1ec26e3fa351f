/*
 * Lazily created singleton whose statistics callbacks are all the no-ops inherited from
 * CardStatsAdapter; it serves as the default dispatcher.
 */
package app.card.stats;

import org.velreren.basecard.common.utils.CardLogger;

public final class PingbackDispatcher extends CardStatsAdapter  {
    private static volatile PingbackDispatcher instance;

    private PingbackDispatcher() {

    }

    public static PingbackDispatcher getInstance() {
        // The volatile field plus a second check inside the lock make racing threads create only
        // one instance.
        if (null == instance) {
            synchronized (PingbackDispatcher.class) {
                if (null == instance) {
                    instance = new PingbackDispatcher();
                }
            }
        }

        // debug环境下提示注册分发器，仍返回默认实例
        if (CardLogger.isDebug())
            CardLogger.logError("PingbackDispatcher", "Plz register a PingbackDispatcher!");

        return instance;
    }
}
