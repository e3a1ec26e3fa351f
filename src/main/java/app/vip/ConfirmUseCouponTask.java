package app.vip;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.videoview.player.IVPassportWrapper;

import java.util.Hashtable;
import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.context.utils.CommonParams;
import org.velreren.context.utils.PlatformUtil;

/**
 * Uses one of the user's viewing coupons on an album, so the user may watch it. The parameters
 * are the album id and the interface version; the user is the one the passport wrapper holds, sent
 * as the auth cookie. The reply is the server's JSON text (code A00000 on success).
 */
public class ConfirmUseCouponTask extends PlayerRequestSafeImpl {

    private static final String URL = "https://serv.vip.example/services/use_vodcoupon.action";

    private final IVPassportWrapper passport;

    public ConfirmUseCouponTask(IVPassportWrapper passport) {
        this.passport = passport;
    }

    @Override
    public String buildRequestUrl(Context context, Object... objects) {
        if (objects == null || objects.length < 1 || objects[0] == null
                || TextUtils.isEmpty(String.valueOf(objects[0]))) {
            return "";
        }
        String version = objects.length > 1 && objects[1] != null ? String.valueOf(objects[1]) : "";
        String requestUrl = URL + '?'
                + "aid=" + objects[0] + '&'
                + "platform=" + PlatformUtil.getAppKey(context) + '&'
                + "version=" + version;
        requestUrl = CommonParams.appendCommonParams(requestUrl, context, 3);
        return requestUrl;
    }

    @Override
    public Map<String, String> getRequestHeader() {
        Map<String, String> headers = new Hashtable<>();
        String authCookie = passport != null ? passport.getAuthCookie() : null;
        headers.put("Cookie", "P00001=" + (authCookie == null ? "" : authCookie) + ";");
        return headers;
    }
}
