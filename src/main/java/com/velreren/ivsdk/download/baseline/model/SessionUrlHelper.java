/*
 * Appends an msessionid query parameter, holding the Base64 form of the device IMEI, to http and
 * https URLs that lack one.
 */
package com.velreren.ivsdk.download.baseline.model;

import org.velreren.basecard.common.utils.StringUtils2;

import org.velreren.context.QyContext;

import device.Base64Utils;

public class SessionUrlHelper {
    public static String appendSessionId(String url) {
        // Runs only when StringUtils2.isEmpty is false and msessionid is absent; an empty IMEI
        // leaves only the added separator.
        if (!StringUtils2.isEmpty(url) && url.toLowerCase().startsWith("http") && url.indexOf("msessionid") <= -1) {
            if (url.indexOf("?") > -1) {
                url += "&";
            } else {
                url += "?";
            }

            String imei = QyContext.getIMEI(QyContext.getAppContext());
            if (!StringUtils2.isEmpty(imei)) {
                url += "msessionid=" + Base64Utils.encodeToString(imei.getBytes(), 0).replace("\n", "").trim();
            }
        }

        return url;
    }
}
