/*
 * Image network interceptor that, when a request answers HTTP 404, retries once with an
 * underscore-number pair removed before the extension in the URL. The retry is sent directly from
 * the rebuilt request. A successful one is recorded as a downgrade in the pingback info kept for
 * the original URL, and the retry's response is returned even when it fails. Exceptions are logged
 * and the first response is returned.
 */
package image.retry;

import android.text.TextUtils;

import image.pingback.FrescoPingbackManager;

import netclient.NetRequest;
import netclient.NetInterceptor;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

import app.logging.Logger2;
import org.velreren.net.Response;

public class NotFoundRetryInterceptor implements NetInterceptor {

    private static String TAG = "ImageQYFailRetryInterceptor";

    private String stripSizeSuffix(String srcUrl) {
        if (TextUtils.isEmpty(srcUrl)) return srcUrl;
        String newUrl = srcUrl;
        // Matches an underscore, digits, underscore, digits and a dot, and replaces every match:
        // "img_480_270.jpg" becomes "img.jpg"; the pattern is compiled on each call.
        Pattern pattern = Pattern.compile("_\\d+_\\d+\\.");
        Matcher matcher = pattern.matcher(newUrl);
        if (matcher.find()) {
            newUrl = matcher.replaceAll(".");
        }
        return newUrl;
    }

    @Override
    public Response<InputStream> intercept(Chain chain) {
        Response<InputStream> r = chain.proceed(chain.request());
        if (r != null) {
            Logger2.debug(TAG, "response code=", r.statusCode);
        }
        try {
            // Only a 404 triggers the retry; other failures and successes return the first
            // response.
            if (r != null && !r.isSuccess() && r.statusCode == 404) {
                Logger2.debug(TAG, "response is 404 try new request");

                NetRequest.Builder newRequestBuilder = chain.request().newBuilder();
                String srcUrl = "", newUrl = "";
                HttpUrl url = newRequestBuilder.url();
                if (url != null) {
                    srcUrl = url.toString();
                    newUrl = stripSizeSuffix(srcUrl);
                    // Nothing to strip means the same URL would be requested again, so the first
                    // response is returned.
                    if (srcUrl.equals(newUrl)) return r;

                    Logger2.debug(TAG, "new request url is ", newUrl);
                    if (newUrl != null) {
                        newRequestBuilder.setUrl(HttpUrl.parse(newUrl));
                    }
                }
                NetRequest newReq = newRequestBuilder.build();
                Response<InputStream> newR = newReq.proceed();
                if (newR != null && newR.isSuccess()) {
                    FrescoPingbackManager.QYFrescoPingbackInfo errorPingbackInfo =
                            FrescoPingbackManager.getPingbackInfo(srcUrl);
                    if (errorPingbackInfo != null) {
                        Map holder = errorPingbackInfo.pingbackInfoExpand;
                        if (holder == null) {
                            holder = new HashMap();
                            errorPingbackInfo.pingbackInfoExpand = holder;
                        }
                        holder.put("downgradeUrl", newUrl);
                        holder.put("downgradeInfo", "downgrade from " + srcUrl);
                    }
                }
                if (newR != null) {
                    Logger2.debug(TAG, "new request newResponse code=", newR.statusCode);
                }
                // May be null or a failure; it still replaces the first response.
                return newR;
            }
        } catch (Throwable e) {
            Logger2.error(TAG, e);
        }
        return r;
    }
}
