/*
 * Rewrites a request's URL in place from the tables held by DomainConfig: it may switch the scheme
 * between http and https for each host and swap the host for a mapped one. getDomainMap and
 * getSslMap delegate to the DomainConfig singleton, so the first call here triggers its
 * construction and asset load. enableHttps stores two preference flags and is called from that
 * constructor.
 */
package net.obtedex;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.basecard.common.utils.StringUtils2;

import java.util.Map;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.net.NetLog;
import org.velreren.net.Request;

public class DomainReplacer {
    public static Map<String, String> getDomainMap() {
        return DomainConfig.getInstance().getDomainMap();
    }

    public static Map<String, Integer> getSslMap() {
        return DomainConfig.getInstance().getSslMap();
    }

    public static void rewriteUrl(Request request) {
        String originUrl = request.getUrl();
        if (!TextUtils.isEmpty(originUrl)) {
            String host = StringUtils2.getHost(originUrl);
            // The openapi host is forced back to plain http and skips the table lookup;
            // replaceFirst hits the scheme because the URL starts with it.
            if (host.contains("openapi.m.streaming.example") && originUrl.startsWith("https://")) {
                originUrl = originUrl.replaceFirst("https", "http");
                request.reBuildUrl(originUrl);
            } else if (!TextUtils.isEmpty(host)) {
                Map<String, String> domainMap = getDomainMap();
                if (domainMap != null) {
                    String replaceHost = domainMap.get(host);
                    if (!TextUtils.isEmpty(replaceHost)) {
                        Map headers = request.getHeaders();
                        // A request whose protocol header is http opts out of both scheme and host
                        // rewriting.
                        if (headers != null && headers.containsKey("protocol")
                                && ((String) headers.get("protocol")).equals("http")) {
                            if (NetLog.DEBUG) {
                                NetLog.log("ignore https replace" + " for " + originUrl);
                            }
                            return;
                        }

                        // A host with no ssl entry defaults to 1, so a mapped host is upgraded to
                        // https unless the ssl map says otherwise; values other than 0 and 1 leave
                        // the scheme alone.
                        int sslValue = 1;
                        Map<String, Integer> sslMap = getSslMap();
                        if (sslMap != null && !sslMap.isEmpty()) {
                            Integer sslResult = sslMap.get(host);
                            if (sslResult != null) {
                                sslValue = sslResult;
                            }
                        }

                        if (sslValue == 1 && originUrl.startsWith("http://")) {
                            if (NetLog.DEBUG) {
                                NetLog.log("replace to https: %s", originUrl);
                            }
                            originUrl = originUrl.replaceFirst("http", "https");
                            request.reBuildUrl(originUrl);
                            request.getRetryPolicy().setHttpsReplaced(true);
                            request.getRetryPolicy().setHttpsRetryEnabled(true);
                        } else if (sslValue == 0 && originUrl.startsWith("https://")) {
                            if (NetLog.DEBUG) {
                                NetLog.log("replace to http: %s ", originUrl);
                            }
                            originUrl = originUrl.replaceFirst("https", "http");
                            request.reBuildUrl(originUrl);
                        }

                        // A mapping to the same host only steers the scheme.
                        if (host.equals(replaceHost)) {
                            return;
                        }

                        if (NetLog.DEBUG) {
                            NetLog.log("replace host: %s to %s", host, replaceHost);
                        }
                        // Reads the URL back from the request rather than originUrl, so the host
                        // swap starts from the version rebuilt above.
                        originUrl = request.getUrl().replaceFirst(host, replaceHost);
                        request.reBuildUrl(originUrl);
                    } else if (host.contains(".images.example") && originUrl.startsWith("http://")) {
                        originUrl = originUrl.replaceFirst("http", "https");
                        request.reBuildUrl(originUrl);
                    }
                }
            }
        }
    }

    /**
     * Both flags are set to true on every call, with no condition.
     */
    public static void enableHttps(Context context) {
        SharedPreferencesFactory.set(context, "mbd_https", true);
        SharedPreferencesFactory.set(context, "mbd_https_pingback", true);
    }
}
