/*
 * Image network interceptor that sends the request first and, only when it fails with HTTP 400 for
 * a URL marked as AVIF (by extension or capability parameter), retries once with the WebP form of
 * that URL. The retry goes out directly from the rebuilt request rather than through the rest of
 * the chain. A successful retry is noted in the pingback info that FrescoPingbackManager keeps for
 * the original URL. Any exception on the retry path is logged and the first response is returned.
 */
package image.retry;

import image.pingback.FrescoPingbackManager;

import netclient.NetRequest;
import netclient.NetInterceptor;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

import app.logging.Logger2;
import org.velreren.net.Response;

public class AvifFallbackInterceptor implements NetInterceptor {
    private static String TAG = "ImageQYFailRetryInterceptor";

    /**
     * The extension takes precedence: "x.avif?caplist=avif" becomes "x.webp?caplist=avif", leaving
     * the parameter as it was; a URL with neither marker comes back unchanged.
     */
    private String convertToWebp(String srcUrl) {
        String avifFmt = ".avif";
        String avifFmtParam = "caplist=avif";
        String webpFmt = ".webp";
        String webpFmtParam = "caplist=webp";

        if (srcUrl.contains(avifFmt)) {
            return srcUrl.replace(avifFmt, webpFmt);
        } else if (srcUrl.contains(avifFmtParam)) {
            return srcUrl.replace(avifFmtParam, webpFmtParam);
        } else {
            return srcUrl;
        }
    }

    private boolean isAvifUrl(String url) {
        return url != null && (url.contains(".avif") || url.contains("caplist=avif"));
    }

    @Override
    public Response<InputStream> intercept(Chain chain) {
        Response<InputStream> r = chain.proceed(chain.request());
        if (r != null) {
            Logger2.debug(TAG, "response code=", r.statusCode);
        }
        try {
            NetRequest netReq = chain.request();
            HttpUrl httpUrl = netReq.url();
            if (httpUrl == null) {
                return chain.proceed(chain.request());
            }
            String srcUrl = httpUrl.toString();
            // Failures other than 400, successes and non-AVIF URLs all fall through to return the
            // first response.
            if (r != null && !r.isSuccess() && r.statusCode == 400 && isAvifUrl(srcUrl)) {
                Logger2.debug(TAG, "response is 400 try new request");

                NetRequest.Builder newRequestBuilder = netReq.newBuilder();
                String convertedUrl = this.convertToWebp(srcUrl);
                // No rewrite was possible, so the retry is skipped rather than sending the same
                // URL twice.
                if (srcUrl.equals(convertedUrl)) return r;

                Logger2.debug(TAG, "new request url is ", convertedUrl);
                if (convertedUrl != null) {
                    newRequestBuilder.setUrl(HttpUrl.parse(convertedUrl));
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
                        holder.put("downgradeUrl", convertedUrl);
                        holder.put("downgradeInfo", "downgrade from " + srcUrl);
                    }
                }
                if (newR != null) {
                    Logger2.debug(TAG, "new request newResponse code=", newR.statusCode);
                }
                // The retry's response is returned whether or not it succeeded, and may be null.
                return newR;
            }
        } catch (Throwable e) {
            Logger2.error(TAG, e);
        }
        return r;
    }
}
