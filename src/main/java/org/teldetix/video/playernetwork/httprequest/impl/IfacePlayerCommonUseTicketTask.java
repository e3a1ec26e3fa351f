/*
 * Builds the coupon-use request URL, where the caller may supply its own endpoint, and sends the
 * auth cookie as a header. objects[0] is the aid. Each later argument is read on its own:
 * objects[1] gives version, objects[2] the host and objects[3] bizType. Missing arguments leave
 * their fields empty.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.basecard.common.utils.StringUtils2;

import passport.PlayerUtils;

import java.util.Hashtable;
import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.context.utils.CommonParams;
import org.velreren.context.utils.PlatformUtil;

import app.log4.PlayerLog;

/**
 * 请求用券接口，可传入自定义请求地址
 */
public class IfacePlayerCommonUseTicketTask extends PlayerRequestSafeImpl {
    private static final String URL = "https://serv.vip.iqiyi.com/services/use_vodcoupon.action";

    @Override
    public String buildRequestUrl(Context context, Object... objects) {

        if (StringUtils2.isEmptyAt(objects, 1)) return "";

        String bizId = "";
        String bizSign = "";
        String host = "";
        String platform = PlatformUtil.getAppKey(context);

        // Each optional index is checked on its own, unlike the grouped check in the sibling task.
        // So {aid, 7} sends version=7 with an empty bizType on the default endpoint.
        if (!StringUtils2.isEmptyAt(objects, 2)) {
            bizId = bizId + objects[1];
        }

        if (!StringUtils2.isEmptyAt(objects, 3)) {
            host = host + objects[2];
        }

        if (!StringUtils2.isEmptyAt(objects, 4)) {
            bizSign = bizSign + objects[3];
        }

        // An empty or absent host falls back to the fixed endpoint. For example, {aid, 7, "", "x"}
        // still uses URL.
        StringBuffer buffer = new StringBuffer(TextUtils.isEmpty(host) ? URL : host).append('?');
        buffer.append("aid").append('=').append(objects[0]).append('&');
        buffer.append("platform").append('=').append(platform).append('&');
        buffer.append("version").append('=').append(bizId).append('&');
        buffer.append("bizType").append('=').append(bizSign);

        String requestUrl = buffer.toString();

        requestUrl = CommonParams.appendCommonParams(requestUrl, context, 3);

        if (PlayerLog.isLogSuppressed()) {
            PlayerLog.infoArgs("ad_log", "IfaceUseTicketTask", "requestUrl = " + requestUrl);
        }
        return requestUrl;
    }

    /**
     * Auth travels in the Cookie header as P00001=<cookie>; rather than in the query string.
     */
    @Override
    public Map<String, String> getRequestHeader() {
        Map<String, String> headers = new Hashtable<>();
        headers.put("Cookie", "P00001=" + PlayerUtils.getAuthCookie() + ";");
        return headers;
    }
}
