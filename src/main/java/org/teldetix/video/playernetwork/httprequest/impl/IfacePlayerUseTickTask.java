/*
 * Builds the simplest coupon-use URL: a fixed endpoint with aid from objects[0], the app key and
 * an optional version, plus common parameters. The auth cookie is supplied separately through
 * getRequestHeader.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;

import org.velreren.basecard.common.utils.StringUtils2;

import passport.PlayerUtils;

import java.util.Hashtable;
import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.context.utils.CommonParams;
import org.velreren.context.utils.PlatformUtil;

import app.log4.PlayerLog;

public class IfacePlayerUseTickTask extends PlayerRequestSafeImpl {
    private static final String URL = "https://serv.vip.iqiyi.com/services/use_vodcoupon.action";

    @Override
    public String buildRequestUrl(Context context, Object... objects) {

        if (StringUtils2.isEmptyAt(objects, 1)) return "";

        String requestUrl = "";
        String platform = PlatformUtil.getAppKey(context);
        String version = "";

        String domain = URL;
        // version is filled from objects[1] only when a second argument exists; otherwise it is
        // sent empty, as in version= at the end of the query.
        if (!StringUtils2.isEmptyAt(objects, 2)) {
            version = version + objects[1];
        }
        StringBuffer buffer = new StringBuffer(domain).append('?');
        buffer.append("aid").append('=').append(objects[0]).append('&');
        buffer.append("platform").append('=').append(platform).append('&');
        buffer.append("version").append('=').append(version);
        requestUrl = buffer.toString();

        requestUrl = CommonParams.appendCommonParams(requestUrl, context, 3);

        if (PlayerLog.isLogSuppressed()) {
            PlayerLog.infoArgs("ad_log", "IfaceUseTicketTask", "requestUrl = " + requestUrl);
        }
        return requestUrl;
    }

    /**
     * The cookie header is built anew on each call, so it carries the value getAuthCookie returns
     * at request time.
     */
    @Override
    public Map<String, String> getRequestHeader() {
        Map<String, String> headers = new Hashtable<String, String>();
        headers.put("Cookie", "P00001=" + PlayerUtils.getAuthCookie() + ";");
        return headers;
    }
}
