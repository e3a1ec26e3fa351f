/*
 * Builds and sends API requests through the SDK data manager. fetchNetworkData adds the profile's
 * Authorization header when a profile is given, appends the query pairs to the path and
 * URL-encodes the whole string. It also joins the post params into a key=value&... body, then
 * hands everything to the data manager and returns its task. createTvRequestId makes a request id
 * from the time, the MAC address, random characters and an MD5 of the guid.
 */
package com.norlelor.sdk.player.data.common;

import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.sdk.player.utils.DeviceUtils;
import com.velreren.baselib.utils.StringUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TVPlayerAPIUtils {
    static final String HEADER_AUTHORIZATION = "Authorization";

    /**
     * Joins entries in map iteration order with no escaping, e.g. {a=1, b=2} gives "a=1&b=2". A
     * null or empty map gives an empty builder, and a null value is appended as "null".
     */
    private static StringBuilder covertStringBuilder(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        if((map != null) && (!map.isEmpty())) {
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                builder.append(entry.getKey());
                builder.append("=");
                builder.append(entry.getValue());
                // Adds the separator only when another entry follows, so the result never ends
                // with "&".
                if(iterator.hasNext()) {
                    builder.append("&");
                }
            }
        }

        return builder;
    }

    public static String createTvRequestId(String guid) {
        int index;
        String chars = "0123456789abcdefghigklmnopqrstuvwxyz";
        String randomPart = "";
        int i;
        // pick 10 distinct characters at random
        for(i = 0; i < 10; ++i) {
            // Math.random() is below 1, so index always falls in 0 to chars.length()-1 of the
            // shrinking pool.
            index = ((int)Math.floor((((double)chars.length())) * Math.random()));
            randomPart = randomPart + String.valueOf(chars.charAt(index));
            // Removing every copy of the picked character from the pool stops it from being picked
            // again.
            chars = chars.replaceAll(String.valueOf(chars.charAt(index)), "");
        }

        long now = System.currentTimeMillis();
        String macAddr = DeviceUtils.getMacAddr();
        String guidMd5 = StringUtils.md5(guid);
        // The result has the form millis_mac_tenRandomChars_guidMd5.
        return now + "_" + macAddr + "_" + randomPart + "_" + guidMd5;
    }

    public static IAPIDataFetchTask fetchNetworkData(ITVPlayerAPIProfile tPProfile, String method, String path, Map<String, String> querys, Map<String, String> postParams, Map<String, String> header, INetworkDataCallback callback) {
        if(tPProfile != null) {
            // A map passed by the caller is changed in place. A fresh map is made only when none
            // was passed.
            if(header == null) {
                header = new HashMap<>();
            }

            // Replaces any Authorization value already in the header map.
            header.put("Authorization", tPProfile.getAuthorization());
        }

        StringBuilder url = new StringBuilder();
        url.append(path);
        if((querys != null) && (!querys.isEmpty())) {
            url.append("?");
            url.append(covertStringBuilder(querys));
        }

        // The whole URL is encoded, so '/', '?', '=' and '&' also become escapes, e.g. "/a?x=1"
        // turns into "%2Fa%3Fx%3D1". Null or empty post params give an empty body string.
        return PlayerSdk.getInstance().getDataManager().fetchNetworkData(method, URLEncoder.encode(url.toString()), covertStringBuilder(postParams).toString(), header, callback);
    }
}
