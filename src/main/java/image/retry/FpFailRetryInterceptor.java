/*
 * Image network interceptor that, after any failed response for a URL on the fp image host,
 * retries once against the numbered pic host taken from the URL path. The retry is sent directly
 * from the rebuilt request. Only a successful retry replaces the first response, and it is flagged
 * as host-aggregated in the pingback info stored for the rewritten URL. Exceptions are logged and
 * the first response is returned.
 */
package image.retry;

import android.text.TextUtils;

import image.pingback.FrescoPingbackManager;

import netclient.NetRequest;
import netclient.NetInterceptor;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

import app.logging.Logger2;
import org.velreren.net.Response;

public class FpFailRetryInterceptor implements NetInterceptor {

    private static String TAG = "ImageQYFpFailRetryInterceptor";

    /**
     * Tries pic0 through pic9 in order and rewrites at the first segment found, replacing every
     * occurrence of it; e.g. an fp URL holding pic3 moves to the pic3 host, while a URL with none
     * of the ten segments is returned as is.
     */
    private String toPicHost(String srcUrl) {
        if (TextUtils.isEmpty(srcUrl)) {
            return srcUrl;
        }
        String newUrl = srcUrl;
        int i = 0;
        while (i <= 9) {
            String fp = "fp.imgcdn.example/pic" + i;
            String picHost = "pic" + i + ".imgcdn.example";
            if (srcUrl.contains(fp)) {
                newUrl = srcUrl.replace(fp, picHost);
                break;
            }
            i++;
        }
        return newUrl;
    }

    @Override
    public Response intercept(Chain chain) {
        Response r = chain.proceed(chain.request());
        if (r != null) {
            Logger2.debug(TAG, "response code=", r.statusCode);
        }
        try {
            if (r != null && !r.isSuccess()) {
                NetRequest.Builder bu = chain.request().newBuilder();
                HttpUrl uu = bu.url();
                if (uu == null) {
                    return r;
                }
                String url = uu.toString();
                if (url == null || !url.contains("//fp.imgcdn")) {
                    return r;
                }
                String runUrl = toPicHost(url);
                Logger2.debug(TAG, "fp response is fail，back to originUrl:" + runUrl);
                if (runUrl != null) {
                    bu.setUrl(HttpUrl.parse(runUrl));
                }
                NetRequest bi = bu.build();
                Response newR = bi.proceed();
                // A failed or null retry falls through, so the caller still gets the original
                // failure.
                if (newR != null && newR.isSuccess()) {
                    FrescoPingbackManager.QYFrescoPingbackInfo errorPingbackInfo =
                            FrescoPingbackManager.getPingbackInfo(runUrl);
                    if (errorPingbackInfo != null) {
                        Map<String, String> holder = errorPingbackInfo.pingbackInfoExpand;
                        if (holder == null) {
                            holder = new HashMap();
                            errorPingbackInfo.pingbackInfoExpand = holder;
                        }
                        holder.put("isHostAggregate", "1");
                    }
                    Logger2.debug(TAG, "new request newResponse code=", newR.statusCode);
                    return newR;
                }
            }
        } catch (Throwable e) {
            Logger2.error(TAG, e);
        }
        return r;
    }
}
