/*
 * Builds the URL of the countAndState subscription endpoint, with the first argument as subKeys
 * beside the auth cookie and fixed subType and agentType, then extends it with
 * CommonParams.buildUrl.
 */
package subscription.request;

import android.content.Context;

import org.velreren.basecard.common.utils.StringUtils2;

import passport.PlayerUtils;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.context.utils.CommonParams;

/**
 * Description: 订阅数接口
 */
public class CountSubscribeRequest extends PlayerRequestSafeImpl {
    @Override
    public String buildRequestUrl(Context context, Object... args) {
        // An empty string is returned when isArgsInsufficient rejects args against a required
        // count of 1.
        if (StringUtils2.isArgsInsufficient(args, 1)) {
            return "";
        }
        // Concatenation with "" means a null argument is sent as the text "null".
        String tvIdParam = "" + args[0];

        String authCookie = PlayerUtils.getAuthCookie();
        final String formatUrl = "https://subscription.example/services/subscribe/countAndState.htm?authcookie=%s&subType=2&agentType=21&subKeys=%s";
        String url = String.format(formatUrl, authCookie, tvIdParam);
        url = CommonParams.buildUrl(context, url, 0);

        return url;
    }
}
