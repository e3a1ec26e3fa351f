/*
 * Writes debug records tagged CARD or PAGE, joining the parameters with spaces; both methods share
 * one gate, the preference switch below plus Logger2 debug mode, and differ only in that category.
 */
package app.card2;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.logging.Logger2;

public class CardPageLog {

    /**
     * Read once when the class loads; only a stored value of 1 enables logging, and the default -1
     * leaves it off.
     */
    public static boolean enabled = 1 == SharedPreferencesFactory.get(QyContext.getAppContext(), "card_page_log", -1);

    public static void logCard(String tag, Object... params) {
        if (enabled && Logger2.isDebug()) {
            StringBuilder sb = new StringBuilder();
            // A null params array records nothing; ("a", 3) records "a 3 " with a trailing space.
            if (params != null) {
                for (Object object : params) {
                    sb.append(object).append(" ");
                }
                Logger2.record("CARD", "CardPageLog " + tag, sb.toString());
            }
        }
    }

    public static void logPage(String tag, Object... params) {
        if (enabled && Logger2.isDebug()) {
            StringBuilder sb = new StringBuilder();
            if (params != null) {
                for (Object object : params) {
                    sb.append(object).append(" ");
                }
                Logger2.record("PAGE", "CardPageLog " + tag, sb.toString());
            }
        }
    }
}
