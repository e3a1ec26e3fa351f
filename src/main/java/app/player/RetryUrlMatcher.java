/*
 * Holds URL rules and tells whether a URL or request matches any of them; OkHttpRequestAdapter
 * uses this to turn on scheduled retries per request. addMatcher parses a pattern into a
 * scheme/host/path rule where "MatchAll" is a wildcard part. addMatchersFromJson and reset feed it
 * patterns from a JSON array of strings. The rules live in a copy-on-write list, so scans in
 * matches can run while rules are being added or cleared.
 */
package app.player;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.velreren.net.Request;

/**
 * <ul>
 * <li>scheme://host/path</li>
 * <li>host</li>
 * <li>/path</li>
 * </ul>
 * parsing above URL to below URL
 * <ul>
 * <li>[scheme, host, path]</li>
 * <li>[MatchAll, host, MatchAll]</li>
 * <li>[MatchAll, MatchAll, path]</li>
 * </ul>
 */

public class RetryUrlMatcher {

    /**
     * Iteration works on a snapshot, so add or clear during a scan in matches does not throw.
     */
    private final List<UrlRule> matchers = new CopyOnWriteArrayList<UrlRule>();

    public void addMatcher(String pattern) {
        if (TextUtils.isEmpty(pattern)) return;
        UrlRule oneMatcher = null;
        if (pattern.contains("://")) {
            try {
                // A URI without a path yields an empty path, which UrlRule treats as any path. A
                // URI without a host yields a null host, and that rule never matches.
                Uri uri = Uri.parse(pattern);
                oneMatcher = new UrlRule(uri.getScheme(),
                        uri.getHost(), uri.getPath());
            } catch (Throwable tr) {
                // A parse failure is logged and no rule is added.
                Log.e("IVRetryWithScheduleSys", "addOneMatcher: " + pattern, tr);
            }
        } else if (pattern.charAt(0) == '/') {
            oneMatcher = new UrlRule("MatchAll", "MatchAll", pattern);
        } else if (!pattern.contains("/")) {
            oneMatcher = new UrlRule("MatchAll", pattern, "MatchAll");
        }
        if (oneMatcher != null) {
            Log.i("IVRetryWithScheduleSys", "addOneMatcher: "
                    + "scheme=" + oneMatcher.scheme
                    + ",host=" + oneMatcher.host
                    + ",path=" + oneMatcher.path);
            matchers.add(oneMatcher);
        }
    }

    public void addMatchersFromJson(String jsonMatchers) {
        try {
            JSONArray jsonArray = new JSONArray(jsonMatchers);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is read as a string and goes through addMatcher, so empty or
                // unparseable entries are skipped. Invalid JSON is logged and adds nothing.
                String pattern = jsonArray.optString(i);
                addMatcher(pattern);
            }
        } catch (Throwable tr) {
            Log.e("IVRetryWithScheduleSys", "addSomeMatchers: ", tr);
        }
    }

    /**
     * Returns true on the first matching rule; an empty list always gives false.
     */
    public boolean matches(String scheme, String host, String path) {
        for (UrlRule urlRule : matchers) {
            if (urlRule.matches(scheme, host, path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null request, a null or empty URL, or any exception while parsing all give false.
     */
    public boolean matchesRequest(Request<?> request) {
        try {
            String requestUrl = null;
            if (request != null) {
                requestUrl = request.getUrl();
            }
            if (requestUrl != null && !requestUrl.isEmpty()) {
                Uri requestUri = Uri.parse(requestUrl);
                return matches(requestUri.getScheme(),
                        requestUri.getHost(), requestUri.getPath());
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    public boolean isScheduleEnabled() {
        throw null;
    }

    /**
     * Rules are cleared before re-adding, so JSON that fails to parse leaves the list empty, and a
     * concurrent scan may briefly see no rules.
     */
    public void reset(String jsonMatchers) {
        try {
            matchers.clear();
            addMatchersFromJson(jsonMatchers);
        } catch (Throwable tr) {
            Log.e("IVRetryWithScheduleSys", "addSomeMatchers: ", tr);
        }
    }

    /**
     * One parsed rule; each part is either a literal to compare exactly or "MatchAll".
     */
    static class UrlRule {

        private final String scheme;
        private final String host;
        private final String path;    // path is allowed blank, blank means match all

        public UrlRule(String scheme, String host, String path) {
            this.scheme = scheme;
            this.host = host;
            this.path = path;
        }

        public boolean matches(String scheme, String host, String path) {
            // A null scheme or host in the rule rejects every URL. "MatchAll" accepts any incoming
            // value, including null. For example, rule [MatchAll, h, MatchAll] matches (https, h,
            // /x) but not (https, g, /x).
            if (this.scheme == null || !"MatchAll".equals(this.scheme)
                    && !TextUtils.equals(this.scheme, scheme)) {
                return false;
            }
            if (this.host == null || !"MatchAll".equals(this.host)
                    && !TextUtils.equals(this.host, host)) {
                return false;
            }
            // An empty or "MatchAll" path accepts any path. Otherwise the comparison is exact with
            // no prefix match, so "/a" does not match "/a/b".
            return TextUtils.isEmpty(this.path)
                    || "MatchAll".equals(this.path)
                    || TextUtils.equals(this.path, path);
        }
    }
}
