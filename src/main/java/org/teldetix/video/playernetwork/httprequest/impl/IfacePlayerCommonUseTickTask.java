/*
 * Builds the coupon-use request URL and sends the auth cookie in a request header instead of in
 * the query string. objects[0] is always sent as aid. From four arguments up, objects[3] replaces
 * the default endpoint, objects[1] is sent as version and objects[2] as bizType. objects[4]
 * becomes the URL-encoded extend field and objects[5] the tvid. Fields without an argument are
 * sent with empty values.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;

import org.velreren.basecard.common.utils.StringUtils2;

import passport.PlayerUtils;

import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.context.utils.CommonParams;
import org.velreren.context.utils.PlatformUtil;

import app.log4.PlayerLog;

/**
 * 视频播放器通用的用券接口
 */

public class IfacePlayerCommonUseTickTask extends PlayerRequestSafeImpl {
    private static final String URL = "https://serv.vip.iqiyi.com/services/use_vodcoupon.action";


    @Override
    public String buildRequestUrl(Context context, Object... objects) {

        if (StringUtils2.isEmptyAt(objects, 1)) return "";

        String requestUrl = "";
        String bizId = "";
        String bizSign = "";
        String domain = URL;
        String extend = "";
        String platform = PlatformUtil.getAppKey(context);

        // Domain, version and bizType are taken together, so a custom endpoint is used only when
        // the version and bizType arguments are supplied too.
        if (!StringUtils2.isEmptyAt(objects, 4)) {
            domain = "" + objects[3];
            bizId = bizId + objects[1];
            bizSign = bizSign + objects[2];
        }
        if (!StringUtils2.isEmptyAt(objects, 5)) {
            extend = extend + objects[4];
        }

        String aid = "";
        if (!StringUtils2.isEmptyAt(objects, 6)) {
            aid = aid + objects[5];
        }

        // The local named aid holds objects[5] and goes into tvid, while the aid query field
        // carries objects[0].
        StringBuffer buffer = new StringBuffer(domain).append('?');
        buffer.append("aid").append('=').append(objects[0]).append('&');
        buffer.append("tvid").append('=').append(aid).append('&');
        buffer.append("platform").append('=').append(platform).append('&');
        buffer.append("version").append('=').append(bizId).append('&');
        buffer.append("bizType").append('=').append(bizSign).append('&');
        // extend is the only encoded value; the single-argument URLEncoder.encode uses the
        // platform default charset.
        buffer.append("extend").append('=').append(URLEncoder.encode(extend));

        requestUrl = buffer.toString();

        requestUrl = CommonParams.appendCommonParams(requestUrl, context, 3);

        if (PlayerLog.isLogSuppressed()) {
            PlayerLog.infoArgs("ad_log", "IfacePlayerCommonUseTickTask", "requestUrl = " + requestUrl);
        }
        return requestUrl;
    }

    /**
     * The header map carries the P00001 cookie because the URL itself holds no auth field.
     */
    @Override
    public Map<String, String> getRequestHeader() {
        Map<String, String> headers = new Hashtable<String, String>();
        headers.put("Cookie", "P00001=" + PlayerUtils.getAuthCookie() + ";");
        return headers;
    }
}
