/*
 * Builds and sends the GET request that spends a video coupon, authenticating with the passport
 * cookie and handing the parsed JSON or the HTTP error to a UseCouponCallback. bulidUseCouponUrl
 * assembles the query string, and useCoupon adds the cookie header, a JSON converter and a retry
 * limit of 1 before sending.
 */
package app.masklayer;

import android.text.TextUtils;

import com.iqiyi.videoview.player.IVPassportWrapper;

import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class UseCouponRequest {

    /**
     * Supplies the auth cookie, read afresh on each useCoupon call.
     */
    private final IVPassportWrapper passportWrapper;

    public UseCouponRequest(IVPassportWrapper passportWrapper) {
        this.passportWrapper = passportWrapper;
    }

    /**
     * 回调类型
     */
    public interface UseCouponCallback {
        /**
         * onSuccess receives the converter's parsed JSON and onFailed receives the request's
         * HttpException.
         */
        void onSuccess(JSONObject object);
        void onFailed(Object object);
    }

    /**
     * Values are appended as given, without encoding. An empty url selects the default endpoint
     * and bizType 1, any other url gives bizType 2; for example ids A and T with version 1.0 and
     * an empty url give ?aid=A&tvid=T&platform=<platform>&version=1.0&bizType=1.
     */
    private String bulidUseCouponUrl(String albumId, String tvId, String url, String version) {
        String platform = PlatformUtil.c(QyContext.getAppContext());
        StringBuffer stringBuffer = new StringBuffer();
        String requestUrl = TextUtils.isEmpty(url) ? "https://serv.vip.example/services/use_vodcoupon.action" : url;
        stringBuffer.append(requestUrl);
        stringBuffer.append("?");

        stringBuffer.append("aid");
        stringBuffer.append("=");
        stringBuffer.append(albumId);
        stringBuffer.append("&");

        stringBuffer.append("tvid");
        stringBuffer.append("=");
        stringBuffer.append(tvId);
        stringBuffer.append("&");

        stringBuffer.append("platform");
        stringBuffer.append("=");
        stringBuffer.append(platform);
        stringBuffer.append("&");

        stringBuffer.append("version");
        stringBuffer.append("=");
        stringBuffer.append(version);
        stringBuffer.append("&");

        stringBuffer.append("bizType");
        stringBuffer.append("=");
        stringBuffer.append(TextUtils.isEmpty(url) ? "1" : "2");

        return stringBuffer.toString();
    }

    /**
     *使用代金券
     * @param albumId aid[必填]
     * @param tvId 视频id[必填]
     * @param url  请求地址,为空时使用默认地址
     * @param version 播放器版本号[必填]
     * @param callback 回调类型
     */
    public void useCoupon(final String albumId, final String tvId, String url, String version, final UseCouponCallback callback) {
        String urlAddress = bulidUseCouponUrl(albumId, tvId, url, version);
        // The header takes the form P00001=<auth cookie>; with a trailing semicolon.
        StringBuilder headCookies = new StringBuilder();
        headCookies.append("P00001=");
        headCookies.append(passportWrapper.getAuthCookie());
        headCookies.append(";");

        Request<JSONObject> request = new Request.Builder<JSONObject>()
                .url(urlAddress)
                .method(Request.Method.GET)
                .addHeader("Cookie", headCookies.toString())
                .parser(new JsonResponseConverter())
                .maxRetry(1)
                .build(JSONObject.class);
        request.sendRequest(new IHttpCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                // With a null callback the result is dropped without notice.
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                if (callback != null) {
                    callback.onFailed(e);
                }
            }
        });
    }

}
