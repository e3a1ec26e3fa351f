/*
 * Builds the batch watch-later save URL. buildSaveKeys turns the tv ids, album id and channel id
 * arguments into one qidanKey, which is formatted with the auth cookie and extended by
 * CommonParams.buildUrl.
 */
package subscription.request;

import android.content.Context;

import org.velreren.basecard.common.utils.StringUtils2;

import passport.PlayerUtils;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.context.utils.CommonParams;

/**
 * Description:批量添加稍后记
 */
public class SaveWatchLaterBatchRequest extends PlayerRequestSafeImpl {

    /**
     * Writes one "album@tv@channel" triple per tv id, so tvids "11,12", albumids "5" and
     * channelIds "7" give "5@11@7,5@12@7".
     */
    private String buildSaveKeys(String tvids, String albumids, String channelIds) {
        if (!StringUtils2.isEmpty(tvids) && !StringUtils2.isEmpty(albumids) && !StringUtils2.isEmpty(channelIds)) {
            StringBuilder sb = new StringBuilder();
            String[] tvidsArray = tvids.split(",");

            if (tvidsArray != null && tvidsArray.length > 0) {
                for (int i = 0; i < tvidsArray.length; i++) {
                    sb.append(albumids + "@" + tvidsArray[i] + "@" + channelIds);
                    if (i < tvidsArray.length - 1) {
                        sb.append(",");
                    }
                }
            }
            return sb.toString();
        }
        // Any empty input returns null, which String.format renders as the text "null" in
        // qidanKey.
        return null;
    }

    @Override
    public String buildRequestUrl(Context context, Object... args) {
        // Three arguments are required, in the order tv ids, album id, channel id.
        if (StringUtils2.isArgsInsufficient(args, 3)) {
            return "";
        }
        String tvids = args[0] + "";
        String albumids = args[1] + "";
        String channelIds = args[2] + "";
        String authCookie = PlayerUtils.getAuthCookie();
        String formatUrl = "https://subscription.example/apis/watchlater/savebatch.action?authcookie=%s&agent_type=21&qidanKey=%s";

        String requestUrl = String.format(formatUrl, authCookie, buildSaveKeys(tvids, albumids, channelIds));
        requestUrl = CommonParams.buildUrl(context, requestUrl, 0);
        return requestUrl;
    }
}
