/*
 * Rewrites image request URLs and headers before they are sent, and tracks whether the fp image
 * host can be reached. One shared instance is driven by the client factories. First, init copies
 * switches and rule strings from the config. Then prepareRequest runs for each request: callback
 * URL processing and extras, a per-host domain swap, https/http and host switching, then
 * rewriteUrl (suffix rules, then caplist or domain rules, then the fp host swap), and finally
 * headers and pingback fields. Most state lives in static fields shared by every caller, and the
 * caplist and suffix JSON are parsed on first use and cached on the instance. A repeating
 * main-thread probe of the fp favicon sets probeState, and that state gates the fp host swap.
 */
package org.velreren.basecore.imageloader;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.common.logging.FLog;
import image.pingback.FrescoPingbackManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util2.UrlUtils;
import model.DomainRewriteRule;

public class InterceptorHandler {
    // 拦截器上存储的键值对
    protected static Map<String, Object> extraParams = new HashMap<>();

    private static List<Map<String, String>> ruleMaps = new ArrayList<>();

    private static List<List<Map<String, String>>> ruleGroups = new ArrayList<>();

    // 域名替换规则
    private static List<DomainRewriteRule> domainRules = new CopyOnWriteArrayList<>();

    private static String[] rawList;


    /// caplist
    private static boolean caplistEnabled = false;

    /**
     * JSON text holding a "regexes" array, whose items have a "regex" and an optional
     * "start_date", plus "caplist_rules" and "default_caplist_rules" objects that map a file
     * ending to a caplist value.
     */
    private static String caplistRegexJson;

    /// 后缀替换
    private static String suffixRegexJson;

    /// fp 白名单
    private static String[] pingbackWhitelist;

    /**
     * When false, init sets probeState to 0 and isPingbackWhitelisted always returns false, so no
     * URL is moved to the fp host.
     */
    private static boolean fpEnabled = false;

    /**
     * Reachability of the fp host: 1 means reachable and is the starting value, -1 means a probe
     * is in flight, and 0 means unreachable or disabled. Only state 1 lets a probe start and lets
     * URLs move to the fp host. Since probes start only from 1, nothing in this class takes the
     * state from 0 back to 1.
     */
    private static int probeState = 1;

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Delay between probes; init replaces this 5-second default only with a larger configured
     * value.
     */
    private static int probeIntervalMs = 5 * 1000;

    /**
     * Probes, then posts itself again on the main handler, so once posted it repeats every
     * probeIntervalMs; no code here removes the callback.
     */
    private Runnable probeRunnable = new Runnable() {
        @Override
        public void run() {
            probeFavicon();
            getMainHandler().postDelayed(this, probeIntervalMs);
        }
    };

    static Handler getMainHandler() {
        return mainHandler;
    }


    /**
     * Set by a client factory after its client is built; until then probeFavicon returns without
     * probing.
     */
    private ConnectivityProber probeRequester;

    /**
     * Parsed form of caplistRegexJson; it is rebuilt only while null, and applyCaplist clears it
     * when the JSON text is empty.
     */
    JSONObject caplistJson = null;

    JSONObject suffixJson = null;


    private static InterceptorHandler instance = new InterceptorHandler();

    public static InterceptorHandler getInstance() {
        return instance;
    }

    /**
     * Reflects the value set by the latest init; the OkHttp factory reads it to raise the per-host
     * request limit.
     */
    public boolean isFpEnabled() {
        return fpEnabled;
    }

    public void setProbeRequester(ConnectivityProber requester) {
        probeRequester = requester;
    }

    /**
     * Appends one DomainRewriteRule per element of a JSON array of {src, dst, domain} objects.
     * domain is a comma-separated host list, stored as a map from each host to itself so that
     * rewriteUrl can test membership with a non-empty get. A JSON error ends the loop, but rules
     * added before it are kept.
     */
    private void loadDomainRules(final String data) {
        if (data == null) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(data);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    String src = jsonObject.optString("src");
                    String dst = jsonObject.optString("dst");
                    String domain = jsonObject.optString("domain");
                    DomainRewriteRule domainRule = new DomainRewriteRule();
                    domainRule.setSrc(src);
                    domainRule.setDst(dst);
                    // Example: "a.com,b.com" becomes {a.com=a.com, b.com=b.com}.
                    String[] domainList = domain.split(",");
                    Map<String, String> domains = new HashMap<>();
                    for (String domainItem: domainList) {
                        domains.put(domainItem, domainItem);
                    }
                    domainRule.setDomains(domains);
                    domainRules.add(domainRule);
                }
            }
        } catch (JSONException ignore) {
        }
    }

    /**
     * Returns true when regex is found anywhere in url. With startDate -1 any match counts;
     * otherwise group 1 of the match is read as an integer and must be at least startDate.
     * Example: regex "/v(\d+)/" on ".../v120/..." with startDate 100 gives true, and with 130
     * gives false.
     */
    private boolean matchRegex(final String url, final String regex, int startDate) {
        if (TextUtils.isEmpty(regex)) {
            return false;
        }
        try {
            Pattern r = Pattern.compile(regex);
            Matcher m = r.matcher(url);
            if (m.find()) {
                if (startDate == -1) {
                    return true;
                }
                int imageDate = 0;
                try {
                    // A group 1 that is missing or not a number leaves imageDate at 0, so the
                    // match passes only when startDate is 0 or less. A pattern with no group 1 at
                    // all throws here and the outer catch returns false.
                    imageDate = Integer.parseInt(m.group(1));
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
                return imageDate >= startDate;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Appends the value of the first key that either ends the URL (tested without a dot) or
     * appears as ".key?" before a query. When several keys fit, the JSON key iteration order picks
     * the winner. Example: {"jpg":"x"} on ".../a.jpg" appends caplist=x; with no fitting key the
     * URL is left as it was.
     */
    private void appendCaplist(JSONObject param, Uri.Builder uriBuilder, final String url) {
        if (param == null) {
            return;
        }
        Iterator<String> tagKeys = param.keys();
        if (tagKeys == null) {
            return;
        }
        String caplist = null;
        while (tagKeys.hasNext()) {
            String key = tagKeys.next();
            String value = param.optString(key);
            if (url.endsWith(key) || url.contains("." + key + "?")) {
                caplist = value;
                break;
            }
        }
        if (caplist != null) {
            uriBuilder.appendQueryParameter("caplist", caplist);
        }
    }

    /**
     * Adds a caplist query parameter. If any "regexes" entry matches the URL, the value comes from
     * caplist_rules, otherwise from default_caplist_rules. The URL comes back unchanged when it
     * already has caplist=, when the JSON text is empty, or when parsing fails.
     */
    private String applyCaplist(final String url) {
        try {
            // 已有caplist参数则不处理
            if (url.contains("caplist=")) {
                return url;
            }
            if (TextUtils.isEmpty(caplistRegexJson)) {
                caplistJson = null;
                return url;
            }
            if (caplistJson == null) {
                caplistJson = new JSONObject(caplistRegexJson);
            }
            if (caplistJson == null) {
                return url;
            }
            // A missing "regexes" key throws, so the catch returns the URL without even the
            // default rules applied.
            JSONArray regexArray = caplistJson.getJSONArray("regexes");
            boolean inCapList = false;
            if (regexArray != null && regexArray.length() > 0) {
                for (int i = 0; i < regexArray.length(); i++) {
                    JSONObject item = regexArray.getJSONObject(i);
                    String regex = item.optString("regex");
                    // Without start_date the threshold is 1, not -1, so the regex still needs a
                    // numeric group 1 of at least 1 to count as a match.
                    int startDate = 1;
                    try {
                        String startDateStr = item.optString("start_date");
                        if (!TextUtils.isEmpty(startDateStr)) {
                            startDate = Integer.parseInt(startDateStr);
                        }
                    } catch (NumberFormatException ex) {
                        FLog.e("InterceptorHandler", "get start_date error", ex);
                    }
                    if (matchRegex(url, regex, startDate)) {
                        inCapList = true;
                        break;
                    }
                }
            }
            // The builder starts from the input URL, so the result differs from it at most by the
            // appended parameter.
            Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
            if (inCapList) {
                JSONObject inCapRules = caplistJson.optJSONObject("caplist_rules");
                appendCaplist(inCapRules, uriBuilder, url);
            } else {
                JSONObject notInCapRules = caplistJson.optJSONObject("default_caplist_rules");
                appendCaplist(notInCapRules, uriBuilder, url);
            }

            return uriBuilder.toString();
        } catch (JSONException ex) {
            FLog.e("InterceptorHandler", ex, "mCaplistRegularPattern to json error, mCaplistRegularPattern is %s", caplistRegexJson);
            return url;
        }
    }

    /**
     * Swaps the file ending using param's key-to-value pairs, skipping empty values. The first key
     * whose ".key" ends the URL, or appears as ".key?" before a query, is replaced with ".value",
     * and the old key is recorded as origin_suffix. replace changes every occurrence of that text.
     * Example: {"png":"webp"} turns "x/a.png?w=1" into "x/a.webp?w=1".
     */
    private String applySuffixRule(JSONObject param, String urlStr, final Map<String, String> pingbackExpand) {
        if (param != null) {
            Iterator<String> tagKeys = param.keys();
            if (tagKeys != null) {
                while (tagKeys.hasNext()) {
                    String key = tagKeys.next();
                    String value = param.optString(key);
                    if (!TextUtils.isEmpty(value)) {
                        if (urlStr.endsWith("." + key)) {
                            urlStr = urlStr.replace("." + key, "." + value);
                            if (pingbackExpand != null) {
                                pingbackExpand.put("origin_suffix", key);
                            }
                            break;
                        } else if (urlStr.contains("." + key + "?")) {
                            urlStr = urlStr.replace("." + key + "?", "." + value + "?");
                            if (pingbackExpand != null) {
                                pingbackExpand.put("origin_suffix", key);
                            }
                            break;
                        }
                    }
                }
            }
        }
        return urlStr;
    }

    /**
     * Applies suffix_rules only when some "regexes" entry matches the URL, with the date check
     * turned off by -1. Otherwise the URL is returned unchanged, as it also is when the JSON is
     * empty, cannot be parsed, or lacks "regexes". The parsed JSON is cached in suffixJson in the
     * same way as caplistJson.
     */
    private String applySuffixRules(final String url, final Map<String, String> pingbackExpand) {
        try {
            if (TextUtils.isEmpty(suffixRegexJson)) {
                suffixJson = null;
                return url;
            }
            if (suffixJson == null) {
                suffixJson = new JSONObject(suffixRegexJson);
            }
            if (suffixJson == null) {
                return url;
            }
            JSONArray regexArray = suffixJson.getJSONArray("regexes");
            boolean inCapList = false;
            if (regexArray != null && regexArray.length() > 0) {
                for (int i = 0; i < regexArray.length(); i++) {
                    JSONObject item = regexArray.getJSONObject(i);
                    String regex = item.optString("regex");
                    if (matchRegex(url, regex, -1)) {
                        inCapList = true;
                        break;
                    }
                }
            }

            if (inCapList) {
                JSONObject inRules = suffixJson.optJSONObject("suffix_rules");
                return applySuffixRule(inRules, url, pingbackExpand);
            } else {
                return url;
            }
        } catch (JSONException ex) {
            FLog.e("InterceptorHandler", ex, "mSuffixReplaceRegularPattern to json error, mSuffixReplaceRegularPattern is %s", suffixRegexJson);
            return url;
        }
    }

    /**
     * Requires fp to be enabled and probeState to be 1. If the first whitelist entry is "*" or
     * "*:*", every URL is admitted. Otherwise the URL's pingback info must carry an rpage, and
     * some entry must equal "rpage:*" or "rpage:block". Example: rpage "home" with block "b1" is
     * admitted by "home:*" or by "home:b1".
     */
    private boolean isPingbackWhitelisted(final String url) {
        if (!fpEnabled) {
            return false;
        }
        if (probeState != 1) {
            return false;
        }
        if (pingbackWhitelist != null && pingbackWhitelist.length > 0) {
            String firstItem = pingbackWhitelist[0];
            if ("*".equals(firstItem) || "*:*".equals(firstItem)) {
                return true;
            }
        }
        FrescoPingbackManager.QYFrescoPingbackInfo pingbackInfo = FrescoPingbackManager.getPingbackInfo(url);
        if (pingbackInfo != null && pingbackInfo.pingbackInfoExpand != null) {
            String rpage = pingbackInfo.pingbackInfoExpand.get("rpage");
            String block = pingbackInfo.pingbackInfoExpand.get("block");
            if (rpage != null && pingbackWhitelist != null) {
                String rpageAll = rpage + ":*";
                String rpageBlock = block != null ? rpage + ":" + block : "";
                for (String item : pingbackWhitelist) {
                    if (item.equals(rpageAll)) {
                        return true;
                    }
                    if (item.equals(rpageBlock)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private String applyFpHost(String url, final String orignalUrl) {
        if (isPingbackWhitelisted(orignalUrl)) {
            for (int i = 0; i <= 9; i++) {
                String picHost = UrlUtils.extractHost(url);
                if (picHost.equals("pic" + i + ".iqiyipic.com")) {
                    String replaceHost = "fp.iqiyipic.com/pic" + i;
                    url = url.replace(picHost, replaceHost).replace("http://", "https://");
                    break;
                }
            }
        }
        return url;
    }

    /**
     * Merges the collected fields into the pingback info found for url, and does nothing if there
     * is none. An existing expand map receives all the fields and no "url" entry. An info without
     * a map takes the given map itself, or a new one when null, and gets a "url" entry.
     */
    private void putPingbackExpand(String url, Map<String, String> pingbackExpand) {
        try {
            FrescoPingbackManager.QYFrescoPingbackInfo pingbackInfo = FrescoPingbackManager.getPingbackInfo(url);
            if (pingbackInfo != null) {
                if (pingbackInfo.pingbackInfoExpand != null) {
                    if (pingbackExpand != null && !pingbackExpand.isEmpty()) {
                        pingbackInfo.pingbackInfoExpand.putAll(pingbackExpand);
                    }
                } else {
                    // The map is shared, not copied, so later writes through either reference show
                    // up in both places.
                    pingbackInfo.pingbackInfoExpand = pingbackExpand == null ? new HashMap<String, String>() : pingbackExpand;
                    pingbackInfo.pingbackInfoExpand.put("url", url);
                }
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null for a null or unparsable URL, and returns the probe URL untouched so probes are
     * never rewritten. Suffix rules run first, then either caplist or domain rules, and the fp
     * host swap runs last on whatever comes out.
     */
    public String rewriteUrl(String url, final Map<String, String> pingbackExpand) {
        if (url == null) {
            return null;
        }
        if (url.equals("https://fp.iqiyipic.com/favicon.ico")) {
            return url;
        }
        final HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        }

        String retUrl;
        // 注意顺序，后缀替换在caplist前
        if (!TextUtils.isEmpty(suffixRegexJson)) {
            retUrl = applySuffixRules(url, pingbackExpand);
        } else {
            retUrl = url;
        }

        // Because of the else-if, a URL gets either a caplist parameter or domain rewrites, never
        // both. A change made by the suffix rules turns caplist off for that URL.
        if (caplistEnabled && TextUtils.equals(url, retUrl)) {
            retUrl = applyCaplist(retUrl);
        } else if (domainRules.size() > 0) {
            for (DomainRewriteRule domainRule : domainRules) {
                // Rules are chosen by the host of the input URL, and src and dst are file endings.
                // Every matching rule is applied in turn, so one rule's dst can feed the next
                // rule's src. Example: src "jpg" and dst "webp" turn "a.jpg" into "a.webp".
                if (!TextUtils.isEmpty(domainRule.getDomains().get(httpUrl.host()))) {
                    String src = domainRule.getSrc();
                    String dst = domainRule.getDst();
                    if (src != null && !src.isEmpty() && dst != null && !dst.isEmpty()) {
                        if (retUrl.endsWith("." + src)) {
                            retUrl = retUrl.replace("." + src, "." + dst);
                        }
                    }
                }
            }
        }

        // 最后替换为 fp 域名
        retUrl = applyFpHost(retUrl, url);

        return retUrl;
    }

    /**
     * Runs once per outgoing image request and returns the URL to send. Its steps change headers
     * only through headerAccessor, and they must keep this order: the domain swap and https
     * switching decide the host that rewriteUrl sees, and the pingback fields gathered along the
     * way are recorded last.
     */
    public HttpUrl prepareRequest(ImageLoaderConfig.ConfigCallback callback, HttpUrl url, HeaderAccessor headerAccessor) {
        // step1: 记录原url
        final String originalUrl = url.toString();
        final Map<String, String> pingbackExpand = new HashMap<>();
        Map<String, Object> extras = new HashMap<>();
        // step2: callback处理返回url
        if (callback != null) {
            url = callback.processUrl(url);
            Map<String, Object> temps = callback.getExtras();
            if (temps != null && !temps.isEmpty()) {
                extras.putAll(temps);
            }
        }
        // step3: domain替换
        Map<String, String> domainMap = (Map<String, String>) extras.get("domain");
        if (domainMap != null && !domainMap.isEmpty()) {
            String replaceHost = domainMap.get(url.host());
            if (!TextUtils.isEmpty(replaceHost)) {
                AppLogger.d("InterceptorHandler", "mobile network, need to replace the origin url host, ori=", url.host(), ", new=", replaceHost);
                url = url.newBuilder().host(replaceHost).build();
            }
        }
        // step4: https 处理
        if (headerAccessor.getHeader("fallbackToHttp") != null) {
            headerAccessor.removeHeader("fallbackToHttp");
            pingbackExpand.put("httpsState", "0");
        } else {
            // httpsState codes: 1 means no replace list, 2 means the host is not in it, 3 means
            // switched to https, 4 means switched to http, and 5 means the host is listed but the
            // scheme is unchanged.
            Map<String, String> httpsReplaceList = (Map<String, String>)extras.get("https_replace_list");
            if (httpsReplaceList != null && httpsReplaceList.size() > 0) {
                String hostReplaceTo = httpsReplaceList.get(url.host());
                if (!TextUtils.isEmpty(hostReplaceTo)) {
                    HttpUrl.Builder requestUrlBuilder = url.newBuilder();
                    Map<String, Integer> httpsSslReplaceList = (Map<String, Integer>)extras.get("https_replace_ssl_list");
                    // Defaults to 1, which upgrades http to https, when the host has no entry in
                    // the ssl list.
                    int replaceToSsl = 1;
                    if (httpsSslReplaceList != null && !httpsSslReplaceList.isEmpty()) {
                        Integer cfs = httpsSslReplaceList.get(url.host());
                        if (cfs != null) {
                            replaceToSsl = cfs;
                        }
                    }

                    // 开启了需要换为https的ssl证书，http自动换为https
                    if (replaceToSsl == 1 && url.scheme().equals("http")) {
                        AppLogger.i("InterceptorHandler", "replace to https: ", url.toString());
                        requestUrlBuilder.scheme("https");
                        pingbackExpand.put("is_http", "1");
                        pingbackExpand.put("httpsState", "3");
                    }
                    // 关闭了需要换为https的ssl证书，https自动换为http
                    else if (replaceToSsl == 0 && url.scheme().equals("https")) {
                        AppLogger.i("InterceptorHandler", "replace to http: ", url.toString());
                        requestUrlBuilder.scheme("http");
                        pingbackExpand.put("httpsState", "4");
                    } else {
                        pingbackExpand.put("httpsState", "5");
                    }

                    // hostReplaceTo may equal the current host; then only the scheme can change.
                    if (!hostReplaceTo.equals(url.host())) {
                        AppLogger.i("InterceptorHandler", "replace host: ", url.host(), " to ", hostReplaceTo);
                        requestUrlBuilder.host(hostReplaceTo);
                    }
                    url = requestUrlBuilder.build();
                } else {
                    pingbackExpand.put("httpsState", "2");
                }
            } else {
                pingbackExpand.put("httpsState", "1");
            }
        }
        // step5: 域名替换
        if (domainRules.size() == 0) {
            // Loaded on the first request that finds the list empty. An empty or failing whitelist
            // leaves it empty, so the load is tried again on later requests.
            loadDomainRules(ImageLoader.getWhiteListData());
        }
        if (url != null) {
            String retUrl = rewriteUrl(url.toString(), pingbackExpand);
            if (retUrl != null) {
                // rewriteUrl returns null only for input it cannot parse, and in that case the URL
                // from step 4 is kept.
                url = HttpUrl.parse(retUrl);
            }
        }
        // step6: 增加header
        String aqyid = (String)extras.get("aqyid");
        if (!TextUtils.isEmpty(aqyid)) {
            // In both factories setHeader adds a header value rather than replacing an existing
            // one.
            headerAccessor.setHeader("qyid", aqyid);
        }
        String userAgent = (String)extras.get("user_agent");
        if (!TextUtils.isEmpty(userAgent)) {
            headerAccessor.setHeader("User-Agent", userAgent);
        }

        // step7: NetType
        String netType = (String)extras.get("NetType");
        if (!TextUtils.isEmpty(netType)) {
            headerAccessor.setHeader("NetType", netType);
        }
        // step8: 显示添加的header
        for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
            // Only non-empty String values from the shared extraParams become headers; entries of
            // any other type are skipped.
            if (entry != null && !TextUtils.isEmpty(entry.getKey())
                    && entry.getValue() instanceof String && !TextUtils.isEmpty((String)entry.getValue())) {
                headerAccessor.setHeader(entry.getKey(), (String)entry.getValue());
            }
        }
        // step9: pingback 补齐
        pingbackExpand.put("imgurl", url.toString());
        // imgurl holds the final URL, while the lookup key stays the original, so the pingback
        // shows both.
        putPingbackExpand(originalUrl, pingbackExpand);
        return url;
    }

    /**
     * Copies switches and rule strings from the config into the shared static fields and starts
     * probing when fp is enabled. On first setup both factories call this before
     * setProbeRequester, so the immediate probe below returns early and the first real probe comes
     * from the delayed runnable.
     */
    public void init(ImageLoaderConfig config) {
        caplistEnabled = config.isCaplistEnabled();
        fpEnabled = config.isFpEnabled();


        pingbackWhitelist = config.getPingbackWhitelist();

        rawList = config.getRawList();

        caplistRegexJson = config.getCaplistRegexJson();
        suffixRegexJson = config.getSuffixRegexJson();

        // Values of 5 seconds or less are ignored and the current interval stays.
        if (config.getProbeIntervalMs() > 5 * 1000) {
            probeIntervalMs = config.getProbeIntervalMs();
        }

        if (fpEnabled) {
            probeFavicon();
            mainHandler.postDelayed(probeRunnable, probeIntervalMs);
        } else {
            probeState = 0;
        }

    }

    /**
     * Starts one probe only when a prober is set and the state is 1. Setting the state to -1 first
     * makes overlapping calls return early. The callback sets 1 only for code 200 and sets 0 for
     * any other code or a failure.
     */
    public void probeFavicon() {
        if (probeRequester == null) {
            return;
        }
        if (probeState != 1) {
            return;
        }
        lastProbeTime = System.currentTimeMillis();
        probeState = -1;
        probeRequester.probe("https://fp.iqiyipic.com/favicon.ico", new ProbeCallback() {
            @Override
            public void onFailure() {
                probeState = 0;
            }

            @Override
            public void onResponse(int responseCode) {
                probeState = responseCode == 200 ? 1 : 0;
            }
        });
    }

    private static long lastProbeTime = 0;

    /**
     * Supplied by a client factory and backed by that factory's own client.
     */
    protected interface ConnectivityProber {
        void probe(String url, ProbeCallback callback);
    }

    protected interface ProbeCallback {
        void onFailure();

        void onResponse(int responseCode);
    }

    /**
     * Lets prepareRequest read and change headers on either client's request builder.
     */
    public interface HeaderAccessor {
        void setHeader(String key, String value);

        void removeHeader(String key);

        String getHeader(String key);
    }
}
