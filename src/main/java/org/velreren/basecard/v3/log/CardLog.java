/*
 * Routes level-based log calls to a logger only when debugging is on. The debug flag comes from
 * the given CardContext or, when that is null, from the host card config. The format argument
 * reaches the logger as its first string, and args follow unchanged.
 */
package org.velreren.basecard.v3.log;

import org.velreren.basecard.v3.init.CardContext;
import org.velreren.basecard.v3.init.CardHome;

public class CardLog {
    public static void e(CardContext cardContext, String format, Object... args) {
        if (isDebug(cardContext)) {
            getLogger(cardContext).e(format, args);
        }
    }

    public static void e(CardContext cardContext, String exp, Throwable ex, Object... args) {
        if (isDebug(cardContext)) {
            getLogger(cardContext).e(exp, ex, args);
        }
    }

    public static void d(CardContext cardContext, String format, Object... args) {
        if (isDebug(cardContext)) {
            getLogger(cardContext).d(format, args);
        }
    }

    public static void w(CardContext cardContext, String format, Object... args) {
        if (isDebug(cardContext)) {
            getLogger(cardContext).w(format, args);
        }
    }

    public static void i(CardContext cardContext, String format, Object... args) {
        if (isDebug(cardContext)) {
            getLogger(cardContext).i(format, args);
        }
    }

    public static void v(CardContext cardContext, String format, Object... args) {
        if (isDebug(cardContext)) {
            getLogger(cardContext).v(format, args);
        }
    }

    public static void printStackTrace(CardContext cardContext, Throwable throwable) {
        if (isDebug(cardContext)) {
            getLogger(cardContext).printStackTrace(throwable);
        }
    }

    private static ILogger getLogger(CardContext cardContext) {
        return getLogger(cardContext, DefaultLogger.getInstance());
    }

    /**
     * With a non-null context the passed default is kept unless it is null, so calls through
     * getLogger(cardContext) use the DefaultLogger singleton; with a null context the host
     * config's logger replaces it.
     */
    private static ILogger getLogger(CardContext cardContext, ILogger logger) {
        if (cardContext == null)
            logger = CardHome.getInstance().getHostCardConfig().getLogger();
        if (cardContext != null && logger == null)
            logger = cardContext.getCardApplicationConfig().getLogger();
        return logger;
    }

    private static boolean isDebug(CardContext cardContext) {
        // A null context falls back to the host config, so callers may pass null.
        return cardContext != null ? cardContext.isDebug() : CardHome.getInstance().getHostCardConfig().isDebug();
    }
}
