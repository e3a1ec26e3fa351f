/*
 * Decorates each outgoing Request in intercept, in a fixed order: platform headers, common URL
 * parameters, an http-to-https rewrite for three hosts, security parameters, then a qyid header.
 * Headers go through addHeaderIfNotExist, so values the caller already set are kept. Each URL step
 * reads getUrl and calls reBuildUrl, so each step sees the URL the previous one built, and
 * security parameters land on the upgraded URL.
 */
package app.player;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.context.QyContext;
import org.velreren.context.utils.CommonParams;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.net.Request;
import org.velreren.net.dispatcher.IHttpInterceptor;

import app.cashier.CashierCallbacks;
import org.velreren.basecard.common.utils.StringUtils2;

class RequestInterceptor implements IHttpInterceptor {

    private final Context context;
    private String[] urlWhitelist = {"vip_transfer", "token_ticket_get"};

    RequestInterceptor(Context context) {
        this.context = context;
    }

    private void addCommonParams(Request<?> request) {
        if (request.autoAddSomeParam()) {
            String url = CommonParams.appendCommonParams(context, request.getUrl(), 0);
            request.reBuildUrl(url);
        }
    }

    private void addSecurityParams(Request<?> request) {
        // The security parameters are also added when the URL carries "&wsm_switch=open", even if
        // the request did not opt in.
        if (request.autoAddNetSecurityParam() || request.getUrl().contains("&wsm_switch=open")) {
            LinkedHashMap<String, String> params = CommonParams.getSecurityParams(context);
            // The two keys are removed before appending; the LinkedHashMap keeps the remaining
            // parameters in insertion order.
            params.remove("wsc_sp");
            params.remove("wsc_iip");
            request.reBuildUrl(StringUtils2.appendParams(request.getUrl(), params));
        }
    }

    private void addPlatformHeaders(Request<?> request) {
        Map<String, String> headers = PlatformUtil.getPlatformHeaders(context);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                request.addHeaderIfNotExist(entry.getKey(), entry.getValue());
            }
        }
    }

    // Rewrites requests to the known API hosts from http to https.
    private void upgradeToHttps(Request<?> request) {
        String url = request.getUrl();
        if (url.startsWith("http://iface.streaming.example") || url.startsWith("http://iface2.streaming.example")
                || url.startsWith("http://cards.streaming.example")) {
            String httpsUrl = "https" + url.substring(4);
            request.reBuildUrl(httpsUrl);
            if (org.velreren.net.NetworkLog.isDebug) {
                org.velreren.net.NetworkLog.log("switch url to https: " + request.getUrl());
            }
            request.addMarker("switch to https");
            // Both flags are set on the request's retry policy, so the retry logic can see that
            // this URL was rewritten.
            request.getRetryPolicy().setFallbackToHttp(true);
            request.getRetryPolicy().setHttpsUpgraded(true);
        }
    }

    @Override
    public void intercept(Request<?> request) {
        if (org.velreren.net.NetworkLog.isDebug) {
            org.velreren.net.NetworkLog.log("http-->intercept execute.");
        }
        CashierCallbacks.INSTANCE.getFallbackHandler();
        addPlatformHeaders(request);
        addCommonParams(request);
        upgradeToHttps(request);
        addSecurityParams(request);
        request.addHeaderIfNotExist("qyid", QyContext.getQiyiId(context));
    }
}
