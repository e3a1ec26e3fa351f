/*
 * Builds a player pingback through PingbackSender from the event type t and its parameter map,
 * after writing a debug log of rpage, block and rseat when t appears in the filter.
 */
package app.pingback2;

import app.log4.PlayerLog;
import pingback.PingbackSender;

import com.iqiyi.video.qyplayersdk.adapter.PlayerCapability;

import java.util.Map;

import org.velreren.android.pingback.Pingback;

public class PlayerPingback {

    /**
     * Read once when the class loads; a null filter turns the logging off for the whole process.
     */
    private static final String urlFilter = PlayerCapability.getPingbackLogFilter();

    public static Pingback send(String t, Map<String, String> csq) {
        // contains is a substring test, so a filter "21,22" matches t "2" as well as "21".
        if (urlFilter != null && t != null && urlFilter.contains(t)) {
            if (csq != null) {
                PlayerLog.debugArgs("PLAY_SDK_PINGBACK", "t:", t, "; rpage:", csq.get("rpage"), "; block:", csq.get("block"), "; rseat:", csq.get("rseat"));
            }
        }
        return PingbackSender.buildPingback(t, csq);
    }
}
