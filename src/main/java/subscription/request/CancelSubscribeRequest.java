/*
 * Builds the cancel-subscription URL the same way as the add request: the first argument becomes
 * subKeys beside the auth cookie and fixed subType and agentType, and CommonParams.buildUrl then
 * extends it.
 */
package subscription.request;

import android.content.Context;

import org.velreren.basecard.common.utils.StringUtils2;

import passport.PlayerUtils;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.context.utils.CommonParams;

public class CancelSubscribeRequest extends PlayerRequestSafeImpl {
    @Override
    public String buildRequestUrl(Context context, Object... args) {
        // An empty string is returned when isArgsInsufficient rejects args against a required
        // count of 1.
        if (StringUtils2.isArgsInsufficient(args, 1)) {
            return "";
        }
        // A null argument becomes the text "null" rather than an exception.
        String addressParam = "" + args[0];

        String authCookie = PlayerUtils.getAuthCookie();
        final String formatUrl = "https://subscription.example/services/subscribe/cancel.htm?authcookie=%s&subType=2&agentType=21&subKeys=%s";
        String url = String.format(formatUrl, authCookie, addressParam);
        url = CommonParams.buildUrl(context, url, 0);

        return url;
    }
}
