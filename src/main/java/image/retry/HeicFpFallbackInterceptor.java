/*
 * Image network interceptor that rewrites the request URL before sending it, downgrading HEIC or
 * AVIF images to WebP or to a request without the capability parameter. The choice depends on two
 * switches and on whether FrescoPingbackManager lists the URL as a failed HEIC load. intercept
 * picks the rewrite and downgradeRequest sends it down the chain, falling back to the unchanged
 * request when the rewrite is empty, fails or throws.
 */
package image.retry;

import android.text.TextUtils;

import image.pingback.FrescoPingbackManager;

import netclient.NetRequest;
import netclient.NetInterceptor;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

import app.logging.Logger2;
import org.velreren.net.Response;

public class HeicFpFallbackInterceptor implements NetInterceptor {
    private static String TAG = "FrescoImageFpFailRetryInterceptor";
    private boolean heicEnabled;
    private boolean avifEnabled;

    public HeicFpFallbackInterceptor(boolean isHeicEnabled, boolean isAvifEnabled) {
        heicEnabled = isHeicEnabled;
        avifEnabled = isAvifEnabled;
    }

    @Override
    public Response intercept(Chain chain) {
        NetRequest netReq = chain.request();
        if (chain != null) {
            HttpUrl httpUrl = netReq.url();
            if (httpUrl == null) {
                return chain.proceed(chain.request());
            }
            String srcUrl = httpUrl.toString();
            // The HEIC branch runs when the URL already failed as HEIC or HEIC is switched off;
            // ".heic" wins over the capability parameter when both are present.
            if (FrescoPingbackManager.isCantainHeicFailUrl(srcUrl) || !heicEnabled) {
                if (srcUrl.contains(".heic")) {
                    String rebuildUrl = srcUrl.replace(".heic", ".webp");
                    return this.downgradeRequest(chain, srcUrl, rebuildUrl, "heic", heicEnabled);
                } else if (srcUrl.contains("caplist=heic,webp,jpg")) {
                    String rebuildUrl = srcUrl.replace("caplist=heic,webp,jpg", "");
                    // Dropping the parameter can leave a bare "?", e.g.
                    // "a.jpg?caplist=heic,webp,jpg" becomes "a.jpg?" and then "a.jpg".
                    if (rebuildUrl.endsWith("?")) {
                        rebuildUrl = rebuildUrl.substring(0, rebuildUrl.length() - 1);
                    }
                    return this.downgradeRequest(chain, srcUrl, rebuildUrl, "caplist=heic,webp,jpg", heicEnabled);
                } else {
                    return chain.proceed(chain.request());
                }
            } else if (!FrescoPingbackManager.isCantainHeicFailUrl(srcUrl) && this.avifEnabled) {
                return chain.proceed(chain.request());
            } else {
                if (srcUrl.contains(".avif")) {
                    String rebuildUrl = srcUrl.replace(".avif", ".webp");
                    return this.downgradeRequest(chain, srcUrl, rebuildUrl, "avif", avifEnabled);
                } else {
                    return chain.proceed(chain.request());
                }
            }
        } else {
            return chain.proceed(netReq);
        }
    }

    /**
     * avifSwitch carries whichever switch the caller passed; the rewrite is sent only when the URL
     * is listed as failed or that switch is off, and the downgrade is recorded only when the
     * switch is on, so the AVIF path, which passes a false switch, never records one.
     */
    private Response downgradeRequest(Chain chain, String errorUrl, String rebuildUrl, String fromInfo, boolean avifSwitch) {
        if (chain != null) {
            try {
                NetRequest request = chain.request();
                if (FrescoPingbackManager.isCantainHeicFailUrl(errorUrl) || !avifSwitch) {
                    if (TextUtils.isEmpty(rebuildUrl)) {
                        return chain.proceed(chain.request());
                    } else {
                        NetRequest.Builder newRequestBuilder = request.newBuilder();
                        newRequestBuilder.setUrl(rebuildUrl);
                        NetRequest newReq = newRequestBuilder.build();
                        // The rebuilt request continues down the remaining interceptors of the
                        // chain.
                        Response<InputStream> newResponse = chain.proceed(newReq);
                        if (newResponse != null && newResponse.isSuccess()) {
                            // record the downgrade in the pingback info
                            if (avifSwitch) {
                                FrescoPingbackManager.QYFrescoPingbackInfo errorPingbackInfo =
                                        FrescoPingbackManager.getPingbackInfo(errorUrl);
                                if (errorPingbackInfo != null) {
                                    Map<String, String> holder = errorPingbackInfo.pingbackInfoExpand;
                                    if (holder == null) {
                                        holder = new HashMap();
                                        errorPingbackInfo.pingbackInfoExpand = holder;
                                    }
                                    holder.put("downgradeUrl", rebuildUrl);
                                    holder.put("downgradeInfo", fromInfo + " downgrade from " + errorUrl);
                                }
                            }
                            return newResponse;
                        }
                    }
                }
            } catch (Throwable e) {
                Logger2.error(TAG, e);
            }
        }
        // A failed rewrite, a thrown error or an unmet condition all end with the original request
        // sent unchanged, so a failed rewrite costs a second request.
        return chain.proceed(chain.request());
    }


}
