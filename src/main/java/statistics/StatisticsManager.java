package statistics;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import org.velreren.context.QyContext;
import org.velreren.context.utils.CommonParams;

/**
 * Adds the statistics parameters every passport and web request carries (device, platform,
 * version) to a url.
 */
public final class StatisticsManager {

    /** The app's own statistics parameters, handed over by the host (passport action 240). */
    private static volatile Map<String, String> appInfo = new TreeMap<>();

    private static final StatisticsManager INSTANCE = new StatisticsManager();

    /** Whether the pingback library's own statistics are collected (PingbackInitializer). */
    private volatile boolean enabled = true;

    private StatisticsManager() {
    }

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Keeps a copy of the app's statistics parameters; they go into every url and post body
     * from now on, after the common ones. A null map clears them.
     */
    public static void setAppStatisticsInfo(Map<String, String> info) {
        appInfo = info == null ? new TreeMap<String, String>() : new TreeMap<>(info);
    }

    /**
     * The url with the common parameters appended; a null url gives "".
     */
    public static String decorateUrl(String url) {
        if (url == null) {
            return "";
        }
        String decorated = CommonParams.appendCommonParams(url, QyContext.getAppContext(), 0);
        Map<String, String> info = appInfo;
        if (info.isEmpty()) {
            return decorated;
        }
        Uri uri = Uri.parse(decorated);
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> entry : info.entrySet()) {
            if (entry.getKey() != null && uri.getQueryParameter(entry.getKey()) == null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return builder.build().toString();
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
