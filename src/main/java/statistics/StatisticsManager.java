package statistics;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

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

    /**
     * Same as decorateUrl: the url a web page is opened with, carrying the common parameters.
     */
    public static String appendH5Params(String url) {
        return decorateUrl(url);
    }

    /**
     * Puts the common parameters into the body of a post to url (the passport host when url is
     * empty); parameters already in the body keep their values.
     */
    public static void appendPostParams(Map<String, String> params, String url) {
        if (params == null) {
            return;
        }
        String base = TextUtils.isEmpty(url) ? "https://passport.example/" : url;
        Uri uri = Uri.parse(decorateUrl(base));
        for (String key : uri.getQueryParameterNames()) {
            if (!params.containsKey(key)) {
                String value = uri.getQueryParameter(key);
                params.put(key, value == null ? "" : value);
            }
        }
    }

    /** Same as appendPostParams: the common parameters put into a post body to url. */
    public static void appendParams(Map<String, String> params, String url) {
        appendPostParams(params, url);
    }
}
