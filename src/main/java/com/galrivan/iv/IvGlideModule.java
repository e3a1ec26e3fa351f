/*
 * Routes Glide's network image loads through an OkHttp client whose interceptor can rewrite https
 * requests to http on port 443. On a 404 it retries with a fallback URL, taken from a "fallback"
 * query parameter or derived by stripping a trailing _digits_digits suffix from the file name, and
 * repeats while each new 404 still yields a fallback. registerComponents installs this client for
 * GlideUrl loads. applyOptions sets a 20 MiB memory cache and enables request-origin logging when
 * Logger2 logging is on.
 */
package com.galrivan.iv;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;

import java.io.InputStream;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.logging.Logger2;
import net.obtedex.UrlConvertor;

@GlideModule
public class IvGlideModule extends AppGlideModule {
    private Response proceed(Interceptor.Chain chain) throws java.io.IOException {
        return proceedWithFallback(chain, chain.request());
    }

    private Response proceedWithFallback(Interceptor.Chain chain, Request request) throws java.io.IOException {
        // The rewrite applies only when UrlConvertor.enabled() reports true. Port 443 is kept
        // explicitly because the plain http scheme would otherwise default to port 80.
        if ("https".equals(request.url().scheme()) && UrlConvertor.enabled()) {
            request = request.newBuilder().url(request.url().newBuilder().scheme("http").port(443).build()).build();
        }

        Response response = chain.proceed(request);
        if (response.code() == 404) {
            HttpUrl url = request.url();
            String fallback = url.queryParameter("fallback");
            if (fallback == null) {
                // A decoded fallback parameter takes priority over a fallback derived from the URL
                // itself.
                fallback = this.fallbackUrl(url.toString());
            } else {
                fallback = URLDecoder.decode(fallback);
            }

            if (fallback != null) {
                // A fallback that is not a valid URL makes HttpUrl.get throw, and the load fails
                // with that exception.
                HttpUrl retryUrl = okhttp3.HttpUrl.get(fallback);
                // Closes the 404 response to release its body and connection before issuing the
                // retry through the same chain.
                response.close();
                return this.proceedWithFallback(chain, request.newBuilder().url(retryUrl).build());
            }
        }

        return response;
    }

    // Strips a trailing "_<digits>_<digits>" segment before the extension, if present.
    private String fallbackUrl(String originalUrl) {
        if (originalUrl != null) {
            int index = originalUrl.length() - 1;
            int pos1 = -1;
            int pos2 = -1;
            int pos3 = -1;

            while (index >= 0) {
                char c = originalUrl.charAt(index);
                if (c == '.') {
                    if (pos3 == -1) {
                        pos3 = index;
                    }
                } else if (c == '_') {
                    if (pos2 == -1) {
                        pos2 = index;
                    } else if (pos1 == -1) {
                        pos1 = index;
                    }
                }
                index--;
            }

            if (pos1 < 0 || pos2 <= pos1 || pos3 <= pos2 || !TextUtils.isDigitsOnly(originalUrl.substring(pos1 + 1, pos2)) || !TextUtils.isDigitsOnly(originalUrl.substring(pos2 + 1, pos3))) {
                return null;
            }
            return originalUrl.substring(0, pos1) + originalUrl.substring(pos3);
        }
        return null;
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .connectTimeout(30L, TimeUnit.SECONDS)
                .addInterceptor(this::proceed)
                .build();
        OkHttpUrlLoader.Factory factory = new OkHttpUrlLoader.Factory(client);
        // Replaces Glide's default GlideUrl-to-stream loader, so every network image request
        // passes through proceed.
        glide.getRegistry().replace(GlideUrl.class, InputStream.class, factory);
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);
        if (Logger2.isLogEnabled()) {
            builder.setLogRequestOrigins(true);
            builder.setLogLevel(2);
        }
        // 20971520 bytes is 20 MiB.
        builder.setMemoryCache(new LruResourceCache(20971520L));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Stops Glide from scanning the manifest for additional GlideModule entries; this
        // annotated module is the only configuration used.
        return false;
    }
}
