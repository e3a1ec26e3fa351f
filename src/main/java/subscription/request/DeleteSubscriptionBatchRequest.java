/*
 * Builds the batch-delete URL from three arguments: tv ids, album id and channel id. buildKeys
 * joins the album id to each tv id to form qidanKey. The auth cookie also yields an anti-CSRF
 * token through FileHashUtil. Client version, user agent, network type and OS version come from
 * the application context and device utilities, and CommonParams.buildUrl finishes the URL.
 */
package subscription.request;

import android.content.Context;

import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.baselib.utils.device.DeviceUtil;

import passport.PlayerUtils;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.context.QyContext;
import org.velreren.context.utils.CommonParams;

import app.network2.NetworkUtils2;
import app.hash.FileHashUtil;

/**
 * Description: 删除订阅
 */
public class DeleteSubscriptionBatchRequest extends PlayerRequestSafeImpl {

    /**
     * Pairs the album id with each tv id as "album@tv": tvids "11,12" and albumids "5" give
     * "5@11,5@12". channelIds must be non-empty to get a result but is not written into the keys.
     */
    private String buildKeys(String tvids, String albumids, String channelIds) {
        if (!StringUtils2.isEmpty(tvids) && !StringUtils2.isEmpty(albumids) && !StringUtils2.isEmpty(channelIds)) {
            StringBuilder sb = new StringBuilder();
            String[] tvidsArray = tvids.split(",");
            if (tvidsArray != null && tvidsArray.length > 0) {
                for (int i = 0; i < tvidsArray.length; i++) {
                    sb.append(albumids + "@" + tvidsArray[i]);
                    if (i < tvidsArray.length - 1) {
                        sb.append(",");
                    }
                }
            }
            return sb.toString();
        }
        // Returns null when any input is empty, and String.format then writes the text "null" into
        // qidanKey.
        return null;
    }

    @Override
    public String buildRequestUrl(Context context, Object... args) {
        // Fewer than three arguments give an empty URL.
        if (StringUtils2.isArgsInsufficient(args, 3)) {
            return "";
        }
        String tvids = args[0] + "";
        String albumids = args[1] + "";
        String channelIds = args[2] + "";
        String authCookie = PlayerUtils.getAuthCookie();
        String formatUrl = "https://subscription.example/apis/mbd/reg/deletebatch.action?authcookie=%s&antiCsrf=%s&agent_type=21&qidanKey=%s&version=%s&ua=%s&network=%s&os=%s";

        // The anti-CSRF value is derived from the same auth cookie placed in the URL, so both must
        // come from the one getAuthCookie call.
        String requestUrl = String.format(formatUrl, authCookie, FileHashUtil.getAntiCsrfToken(authCookie),
                buildKeys(tvids, albumids, channelIds),
                QyContext.getClientVersion(QyContext.getAppContext()),
                DeviceUtil.getUserAgent(), NetworkUtils2.getNetworkType(QyContext.getAppContext()), DeviceUtil.getOsVersion());
        requestUrl = CommonParams.buildUrl(context, requestUrl, 0);
        return requestUrl;
    }
}
