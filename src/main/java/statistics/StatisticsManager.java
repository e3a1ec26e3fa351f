package statistics;

import org.velreren.context.QyContext;
import org.velreren.context.utils.CommonParams;

/**
 * Adds the statistics parameters every passport and web request carries (device, platform,
 * version) to a url.
 */
public final class StatisticsManager {

    private StatisticsManager() {
    }

    /**
     * The url with the common parameters appended; a null url gives "".
     */
    public static String decorateUrl(String url) {
        if (url == null) {
            return "";
        }
        return CommonParams.appendCommonParams(url, QyContext.getAppContext(), 0);
    }
}
