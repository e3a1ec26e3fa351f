/*
 * Builds the batch subscription-check URL. The comma-separated ids in the first argument are each
 * paired with the channel id from the second to form the items value. The auth cookie and that
 * value are formatted into the endpoint, and the result passes through CommonParams.buildUrl.
 */
package subscription.request;

import android.content.Context;

import org.velreren.basecard.common.utils.StringUtils2;

import passport.PlayerUtils;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.context.utils.CommonParams;

/**
 * Description: 批量查询订阅
 */
public class AreSubscribedRequest extends PlayerRequestSafeImpl {

    /**
     * The one channel id is repeated for every id: ids "1,2" with channel "7" give "1_7,2_7".
     */
    private String buildItems(String ids, String channelId) {
        if (!StringUtils2.isEmpty(ids) && !StringUtils2.isEmpty(channelId)) {
            StringBuilder sb = new StringBuilder();
            String[] idArray = ids.split(",");
            if (idArray != null && idArray.length > 0) {
                for (int i = 0; i < idArray.length; i++) {
                    sb.append(idArray[i] + "_" + channelId);
                    if (i < idArray.length - 1) {
                        sb.append(",");
                    }
                }
            }
            return sb.toString();
        }
        // Returns null when either input is empty, and String.format writes that into items as the
        // text "null".
        return null;
    }

    @Override
    public String buildRequestUrl(Context context, Object... args) {
        // Two arguments are required: the ids, then the channel id.
        if (StringUtils2.isArgsInsufficient(args, 2)) {
            return "";
        }
        String tvids = args[0] + "";
        String channelIds = args[1] + "";
        String authCookie = PlayerUtils.getAuthCookie();
        String formatUrl = "https://subscription.example/dingyue/api/areSubscribed.action?authcookie=%s&agent_type=21&items=%s";

        String requestUrl = String.format(formatUrl, authCookie, buildItems(tvids, channelIds));
        requestUrl = CommonParams.buildUrl(context, requestUrl, 0);
        return requestUrl;
    }
}
