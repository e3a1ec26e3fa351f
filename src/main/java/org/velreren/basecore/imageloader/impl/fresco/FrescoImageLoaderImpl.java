package org.velreren.basecore.imageloader.impl.fresco;

import android.content.Context;

import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.producers.NetworkFetcher;

import okhttp3.OkHttpClient;

import org.velreren.basecore.imageloader.ImageLoaderConfig;

/**
 * The Fresco loader whose images come over OkHttp (the client from OkHttpClientFactory, with the
 * image interceptors).
 */
public class FrescoImageLoaderImpl extends FrescoImageLoaderImpl2<OkHttpClient> {

    public FrescoImageLoaderImpl(OkHttpClient httpClient) {
        super(httpClient);
    }

    @Override
    NetworkFetcher createNetworkFetcher(OkHttpClient client) {
        return client != null ? new OkHttpNetworkFetcher(client) : null;
    }

    /**
     * Sets Fresco up with this config and client, without registering a loader (ImageLoader's
     * old initFresco path). Fresco is set up once per process.
     */
    public static void initFresco(Context context, OkHttpClient client, ImageLoaderConfig config) {
        new FrescoImageLoaderImpl(client).initFrescoInternal(context, client, config);
    }
}
