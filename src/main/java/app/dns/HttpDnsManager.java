/*
 * Rewrites a URL so its host is replaced by a resolved dotted IPv4 address, and offers IPv4 and
 * regex match helpers. getInstance returns one shared, lazily created instance. toDirectIpUrl
 * extracts the domain, asks resolveIp for an address and substitutes it only when the answer
 * passes isIpAddress; otherwise it returns an empty string.
 */
package app.dns;

import android.content.Context;
import android.text.TextUtils;

import app.logging.Logger2;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class HttpDnsManager {
    private static final String TAG = "CdnDownloadFileTask_HttpDnsManager";
    private static volatile HttpDnsManager instance;
    private ConcurrentHashMap<String, String> dnsCache = new ConcurrentHashMap<>();
    private HashMap<String, ArrayList<String>> hostIpListMap = new HashMap<>();

    private HttpDnsManager() {
    }

    /**
     * Double-checked locking; the volatile field makes the fully constructed instance visible to
     * other threads.
     */
    public static HttpDnsManager getInstance() {
        if (instance == null) {
            synchronized (HttpDnsManager.class) {
                if (instance == null) {
                    instance = new HttpDnsManager();
                }
            }
        }
        return instance;
    }

    public static boolean isIpAddress(CharSequence text) {
        return matchesRegex("((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)", text);
    }

    public static boolean matchesRegex(String regex, CharSequence input) {
        // Null or empty input gives false without running the pattern; Pattern.matches requires
        // the whole input to match.
        return input != null && input.length() > 0 && Pattern.matches(regex, input);
    }

    public String resolveIp(Context context, String host) {
        return "";
    }

    public String toDirectIpUrl(Context context, String originalUrl) {
        if (!TextUtils.isEmpty(originalUrl)) {
            Logger2.print(TAG, "original url:", originalUrl);
            String domain = StringUtils2.getDomain(originalUrl);
            String resolvedIp = resolveIp(context, domain);
            if (!TextUtils.isEmpty(resolvedIp) && isIpAddress(resolvedIp)) {
                String directUrl = originalUrl.replace(domain, resolvedIp);
                Logger2.print(TAG, "ip direct url:", directUrl);
                return directUrl;
            }
            Logger2.print(TAG, "get error pref ip:", resolvedIp);
        }
        return "";
    }
}
